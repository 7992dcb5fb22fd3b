package com.privilin.hmcp.beans;

/** Action 211: asks for a cloud instance of a game. */
public class GetCloudServiceParametersV2 implements IParameter {
    public String extraId;
    public String appName;
    public String appChannel;
    public UserInfo2 userInfo;
    public String configInfo;
    public String cToken;
    public String envType;
    public int playingTime;
    public int priority;
    public String resolution;
    public String payStr;
    public int bitRate;
    public int clientType;
    public int orientation;
    public boolean isArchive;
    public String protoData;
}
