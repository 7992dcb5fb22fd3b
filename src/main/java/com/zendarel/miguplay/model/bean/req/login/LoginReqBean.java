/*
 * Holds the single token string sent with a login request.
 */
package com.zendarel.miguplay.model.bean.req.login;

/**
 * 登录请求bean
 */
public class LoginReqBean {
    public String token;
}
