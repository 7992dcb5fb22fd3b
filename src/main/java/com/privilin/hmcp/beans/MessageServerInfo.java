package com.privilin.hmcp.beans;

/** Where the access websocket of a cloud instance is. */
public class MessageServerInfo implements java.io.Serializable {
    public String socketUrl;
}
