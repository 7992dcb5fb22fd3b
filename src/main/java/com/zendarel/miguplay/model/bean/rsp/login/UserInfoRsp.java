package com.zendarel.miguplay.model.bean.rsp.login;

import com.zendarel.miguplay.model.bean.entity.login.UserInfoBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取用户信息
 */
public class UserInfoRsp extends BaseRspBean<UserInfoBean> {
}
