package com.zendarel.miguplay.model.bean.req.login;

/**
 * 新用户请求bean
 */
public class NewUserReqBean {
    //手机号
    public String tel;
}
