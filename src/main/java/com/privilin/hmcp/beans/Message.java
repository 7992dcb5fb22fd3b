package com.privilin.hmcp.beans;

import com.alibaba.fastjson.JSON;

/** A message on the access websocket: type 2 carries an operation for the SDK, the others are for the app or acks. */
public class Message implements java.io.Serializable {
    public String from;
    public String to;
    public String payload;
    public String mid;
    public String uid;
    public int ack;
    public int type;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
