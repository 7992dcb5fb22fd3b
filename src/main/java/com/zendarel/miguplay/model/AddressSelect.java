/*
 * Fixed set of six choices, each carrying a distinct int code from 1 to 6.
 */
package com.zendarel.miguplay.model;

public enum AddressSelect {
    Home_Recommend(1),
    Home_Plan(2),
    Home_Mine(3),
    Plan_Realized(4),/*已实现*/
    Plan_Planing(5),/*规划中*/
    Plan_Support(6);

    public int value;
    private AddressSelect(int value1){
        value = value1;
    }
}
