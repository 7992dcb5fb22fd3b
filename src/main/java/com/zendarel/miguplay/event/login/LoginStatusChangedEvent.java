package com.zendarel.miguplay.event.login;

/**
 * 登录状态变化: loginType 1 the user signed in, 4 the user signed out.
 */
public class LoginStatusChangedEvent {
    public int loginType;

    public LoginStatusChangedEvent(int loginType) {
        this.loginType = loginType;
    }
}
