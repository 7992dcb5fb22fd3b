package com.privilin.hmcp.beans;


public class ClientInfo implements java.io.Serializable {
    public String accessKeyId;
    public String clientPkgName;
    public String sdkVersion;
    public String channelId;
}
