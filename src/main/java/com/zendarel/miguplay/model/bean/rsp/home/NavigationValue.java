/*
 * Gives each home tab a fixed int index from 0 to 3, held in the public value field.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

public enum NavigationValue {

    TAB_PLAN(0),// 我的计划
    TAB_RECOMMEND(1),//推荐
    TAB_GAME_LIBRARY(2),//游戏库
    TAB_HISTORY(3);//历史

    public int value;

    private NavigationValue(int value) {
        this.value = value;
    }
}
