package com.zendarel.miguplay.event.login;

/**
 * 已登录但无性别: the login page in front opens the gender choice.
 */
public class SelectGenderEvent {
}
