package com.privilin.hmcp.beans;

/** One stream resolution the gateway offers (bit rates in bit/s). */
public class ResolutionInfo implements java.io.Serializable {
    public String id;
    public String name;
    public String bitRate;
    public String peakBitRate;
}
