/*
 * Three tabs, with the int values 1, 2 and 3 held in a public field.
 */
package com.zendarel.miguplay.model.plan;

/**
 * 功能：类型
 * 类描述：类型
 */
public enum TabSelect {
    TAB_GAME_REALIZED(1), //游戏实现
    TAB_PLANNING(2),      //策划中
    TAB_SUPPORT(3);       //我支持的

    public int value;

    TabSelect(int value) {
        this.value = value;
    }
}
