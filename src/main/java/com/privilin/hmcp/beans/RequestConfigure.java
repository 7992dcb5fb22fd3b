package com.privilin.hmcp.beans;

/** Action 108: asks for the settings, tips and resolutions (of one game when packageName is set). */
public class RequestConfigure implements IParameter {
    public String accessKeyId;
    public String packageName;
    public String appChannel;
    public String envType;
}
