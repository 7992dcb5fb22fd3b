/*
 * Three tags, each carrying an int value from 1 to 3 in a public field.
 */
package com.zendarel.miguplay.model.plan;

/**
 * 功能：是否更多页面点击跳转
 * 类名称：MoreOrRollSelect
 */
public enum MoreOrRollSelect {
    Tag_More(1),
    Tag_Roll(2),
    Tag_back(3);

    public int value;

    MoreOrRollSelect(int value) {
        this.value = value;
    }
}
