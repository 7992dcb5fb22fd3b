package com.zendarel.miguplay.event.login;

/**
 * 自动登录结果: the stored user's session was renewed with a fresh sign-in token (or not).
 */
public class AutoLoginEvent {
    public boolean isSucess;

    public AutoLoginEvent(boolean isSucess) {
        this.isSucess = isSucess;
    }
}
