package com.privilin.hmcp.beans;


public class DeviceIdResult extends BaseResult {
    public long deviceId;
    public String countlyUrl;
    public String countlyAppKey;
    public long serverTimestamp;
}
