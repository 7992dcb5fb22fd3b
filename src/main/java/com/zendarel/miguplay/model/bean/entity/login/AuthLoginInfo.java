package com.zendarel.miguplay.model.bean.entity.login;

/**
 * The app server's answer to user/userService/login (the sign-in token traded for the app's user):
 * HttpUtil sends userId, identityId and passId as headers of every request while logged in.
 * gender is empty while the user has not chosen one (1 男, 2 女, 0 保密).
 */
public class AuthLoginInfo {
    private String userId;
    private String identityId;
    private String passId;
    private String phone;
    private String gender;

    public String getUserId() {
        return userId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getPassId() {
        return passId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }
}
