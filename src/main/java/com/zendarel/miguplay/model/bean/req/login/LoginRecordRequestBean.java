package com.zendarel.miguplay.model.bean.req.login;

/**
 *登录记录查询bean
 */
public class LoginRecordRequestBean {
    //开始时间
    public String startTime;

    //结束时间
    public String endTime;
}
