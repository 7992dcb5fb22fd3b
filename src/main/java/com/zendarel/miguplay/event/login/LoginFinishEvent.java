package com.zendarel.miguplay.event.login;

/**
 * 登录流程结束: every login page still open closes itself.
 */
public class LoginFinishEvent {
}
