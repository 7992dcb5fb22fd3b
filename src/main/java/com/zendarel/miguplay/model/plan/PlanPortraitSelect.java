/*
 * Two screen orientations, mapped to the int values 0 and 1 through a public field.
 */
package com.zendarel.miguplay.model.plan;

/**
 * 功能：计划横屏或竖屏
 * 类名称：PlanPortraitSelect
 */
public enum PlanPortraitSelect {
    Horizontal_Screen(0),
    Vertical_Screen(1);

    public int value;

    PlanPortraitSelect(int value) {
        this.value = value;
    }
}
