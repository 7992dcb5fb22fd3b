package com.zendarel.miguplay.model.bean.req.plan;

import com.zendarel.miguplay.model.bean.req.BaseRequestBean;

/**
 * 预约/取消预约
 */
public class PlanSubmitReq extends BaseRequestBean {
    //预告（计划游戏）id
    public long planId;
    //"0": 希望该游戏尽快上线（预约），"1": 希望放弃该游戏（取消预约）
    public String expectOption;
}
