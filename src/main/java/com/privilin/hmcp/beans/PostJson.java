package com.privilin.hmcp.beans;

/** The gateway request envelope: action in plain text, client/device/data encrypted. */
public class PostJson implements java.io.Serializable {
    public ActionInfo action;
    public String client;
    public String device;
    public String data;
}
