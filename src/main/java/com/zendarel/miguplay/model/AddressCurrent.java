/*
 * Two process-wide static int slots that any code may read or overwrite.
 */
package com.zendarel.miguplay.model;

public class AddressCurrent{
    //你从哪里来
    public static int whereFrom;
    //你将去哪里
    public static int whereToGo;
}
