package com.privilin.hmcp.beans;


public class DeviceInfo implements java.io.Serializable {
    public String brand;
    public String model;
    public String osVersion;
    public int screenWidth;
    public int screenHeight;
    public String netType;
}
