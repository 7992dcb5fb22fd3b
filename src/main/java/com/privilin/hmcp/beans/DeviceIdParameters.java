package com.privilin.hmcp.beans;

/** Action 104: asks the gateway for a device id. */
public class DeviceIdParameters implements IParameter {
    public int type;
    public String envType;
}
