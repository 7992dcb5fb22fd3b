package com.zendarel.miguplay.event.login;

/**
 * 登录结果: posted by MiguSdkUtils when the app server has (or has not) taken the sign-in token.
 */
public class LoginResultEvent {
    private boolean success;

    public LoginResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
