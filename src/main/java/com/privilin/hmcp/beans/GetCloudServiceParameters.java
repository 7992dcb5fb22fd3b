package com.privilin.hmcp.beans;

/** Action 201: refresh of a cloud instance (token, queue confirmation, resolution). */
public class GetCloudServiceParameters implements IParameter {
    public String cloudId;
    public int appId;
    public String appName;
    public String appChannel;
    public String signature;
    public int playingTime;
    public int priority;
    public int confirm;
    public String resolution;
    public String knockKnock;
    public int opType;
    public String payStr;
    public int bitRate;
    public int clientType;
    public int orientation;
    public String envType;
    public boolean isArchive;
}
