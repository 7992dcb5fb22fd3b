/*
 * Five plan support stages, with values 0x01 through 0x05 in declaration order.
 */
package com.zendarel.miguplay.model.plan;

/**
 * 功能：计划支持状态
 * 类名称：SupportStatusSelect
 */
public enum SupportStatusSelect {
    PrePepare(0x01),
    Supporting(0x02),
    Preparing(0x03),
    Sucess(0x04),
    Fail(0x05);

    public int value;

    SupportStatusSelect(int value) {
        this.value = value;
    }
}
