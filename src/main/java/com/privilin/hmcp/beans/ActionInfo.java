package com.privilin.hmcp.beans;

/** The plain "action" part of a gateway request. */
public class ActionInfo implements java.io.Serializable {
    public String protocolVersion;
    public String transactionId;
    public int actionId;
    public String deviceId;
    public int sdkType;
    public String clientTransId;
    public String randomKey;
}
