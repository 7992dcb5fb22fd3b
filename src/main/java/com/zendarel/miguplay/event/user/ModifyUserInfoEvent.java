package com.zendarel.miguplay.event.user;

/**
 * 修改用户信息结果 (nickname or avatar).
 */
public class ModifyUserInfoEvent {
    public boolean isSucess;

    public ModifyUserInfoEvent(boolean isSucess) {
        this.isSucess = isSucess;
    }
}
