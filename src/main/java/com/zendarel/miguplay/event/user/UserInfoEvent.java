package com.zendarel.miguplay.event.user;

import com.zendarel.miguplay.model.bean.entity.login.UserInfoBean;

/**
 * 用户信息查询结果 (user/userService/queryUserInfo).
 */
public class UserInfoEvent {
    private boolean sucess;
    private UserInfoBean userInfoBean;

    public UserInfoEvent(boolean sucess, UserInfoBean userInfoBean) {
        this.sucess = sucess;
        this.userInfoBean = userInfoBean;
    }

    public boolean isSucess() {
        return sucess;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }
}
