/*
 * Flat record of seventeen public string fields describing a user, game, device, network and
 * client. It has no methods, so callers fill and read the fields directly.
 */
package com.zendarel.miguplay.model.bean.entity;

public class ProtoData {
    public String address;
    public String city;
    public String userType;
    public String uid;
    public String gameId;
    public String screen;
    public String channelId;
    public String imsi;
    public String imei;
    public String deviceId;
    public String carrier;
    public String brand;
    public String model;
    public String network;
    public String systemVersion;
    public String version;
    public String clientIp;
}
