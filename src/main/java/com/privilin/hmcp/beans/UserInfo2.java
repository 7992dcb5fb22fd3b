package com.privilin.hmcp.beans;


public class UserInfo2 implements java.io.Serializable {
    public String userId;
    public String userToken;
    public int userLevel;
}
