package com.zendarel.miguplay.model.bean.req.login;

/**
 * 启动页面
 */
public class StartPageInfoReq {
}
