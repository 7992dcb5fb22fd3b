package com.zendarel.miguplay.model.bean.entity.login;

/**
 * The user's profile from user/userService/queryUserInfo. isMember is compared with Flags.vipUser.
 */
public class UserInfoBean {
    private String nickname;
    private String headUrl;
    private String phone;
    private String isMember;

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getIsMember() {
        return isMember;
    }
}
