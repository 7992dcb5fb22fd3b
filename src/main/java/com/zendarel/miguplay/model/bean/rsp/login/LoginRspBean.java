package com.zendarel.miguplay.model.bean.rsp.login;

import com.zendarel.miguplay.model.bean.entity.login.AuthLoginInfo;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取登录信息
 */
public class LoginRspBean extends BaseRspBean<AuthLoginInfo> {
}
