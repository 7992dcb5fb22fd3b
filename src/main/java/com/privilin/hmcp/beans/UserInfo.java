package com.privilin.hmcp.beans;

/** The player the host app signs in (set with HmcpVideoView.setUserInfo). */
public class UserInfo implements java.io.Serializable {
    public String userId;
    public String userToken;
    public int userLevel;

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", userLevel=" + userLevel + "}";
    }
}
