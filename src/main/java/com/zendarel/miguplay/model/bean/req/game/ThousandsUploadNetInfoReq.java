/*
 * Gathers network and playback measurements for one game session: the package name, upstream and
 * downstream bandwidth, delay, bit rate, location, frame interval, decode time, stream size, an
 * int array of frame values and a CID string. The numeric fields are primitives, so any that are
 * never set read as 0 or 0.0, not null, while the String fields and the array start as null. Every
 * field has a plain getter and setter, and toString flattens the whole record into one line.
 */
package com.zendarel.miguplay.model.bean.req.game;

import java.util.Arrays;

public class ThousandsUploadNetInfoReq {
    private String packageName;
    private float upStreamRate;//	上行带宽Mbps
    private float downStreamRate;//	下行带宽Mbps
    private int netDelay;//	网络时延 ms
    private float bitRate;//	码率
    private String longitude;
    private String latitude;
    private int intervalFrame;//	Ip抖动
    private int decodeTime;// 解码时间
    /**
     * No unit is stated for streamSize. Like the other int fields, it reads 0 until a value is
     * set.
     */
    private int streamSize;
    /**
     * The array is stored and returned by reference. A caller that changes the array after calling
     * setTopFrame also changes what this object holds.
     */
    private int[] topFrame;
    private String CID;//	CID值

    @Override
    public String toString() {
        // Arrays.toString prints topFrame element by element. For example, {3, 7} gives
        // topFrame=[3, 7] rather than an array identity string, and a null array gives
        // topFrame=null. Floats print through Float.toString, so 2.0f appears as 2.0. Only
        // packageName and CID are quoted.
        return "ThousandsUploadNetInfoReq{" +
                "packageName='" + packageName + '\'' +
                ", upStreamRate=" + upStreamRate +
                ", downStreamRate=" + downStreamRate +
                ", netDelay=" + netDelay +
                ", bitRate=" + bitRate +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", intervalFrame=" + intervalFrame +
                ", decodeTime=" + decodeTime +
                ", streamSize=" + streamSize +
                ", topFrame=" + Arrays.toString(topFrame) +
                ", CID='" + CID + '\'' +
                '}';
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public float getUpStreamRate() {
        return upStreamRate;
    }

    public void setUpStreamRate(float upStreamRate) {
        this.upStreamRate = upStreamRate;
    }

    public float getDownStreamRate() {
        return downStreamRate;
    }

    public void setDownStreamRate(float downStreamRate) {
        this.downStreamRate = downStreamRate;
    }

    public int getNetDelay() {
        return netDelay;
    }

    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }

    public float getBitRate() {
        return bitRate;
    }

    public void setBitRate(float bitRate) {
        this.bitRate = bitRate;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getIntervalFrame() {
        return intervalFrame;
    }

    public void setIntervalFrame(int intervalFrame) {
        this.intervalFrame = intervalFrame;
    }

    public int getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(int decodeTime) {
        this.decodeTime = decodeTime;
    }

    public int getStreamSize() {
        return streamSize;
    }

    public void setStreamSize(int streamSize) {
        this.streamSize = streamSize;
    }

    public int[] getTopFrame() {
        return topFrame;
    }

    public void setTopFrame(int[] topFrame) {
        this.topFrame = topFrame;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }
}
