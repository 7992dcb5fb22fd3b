/*
 * Red-dot visibility as int values: Hide is 0 and IsShow is 1.
 */
package com.zendarel.miguplay.model.plan;

/**
 * 功能：是否展示红点
 * 类名称：RedDotShowSelect
 */
public enum RedDotShowSelect {
    /**
     * 0，隐藏，不展示红点；1，展示红点
     */
    Hide(0),
    IsShow(1);

    public int value;

    RedDotShowSelect(int value) {
        this.value = value;
    }
}
