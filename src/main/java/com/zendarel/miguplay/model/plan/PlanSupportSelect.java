/*
 * Support flags mapped to int values: 0 for not supported and 1 for supported.
 */
package com.zendarel.miguplay.model.plan;

/**
 * 功能：是否支持计划
 * 类名称：PlanSupportSelect
 */
public enum PlanSupportSelect {
    FAIL_SUPPORT(0),//不支持
    SUCESS_SUPPORT(1);//支持

    public int value;

    PlanSupportSelect(int value) {
        this.value = value;
    }
}
