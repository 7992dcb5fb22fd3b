package com.privilin.hmcp.beans;

import com.alibaba.fastjson.JSON;

public class MessagePayload implements java.io.Serializable {
    public int code;
    public String uid;
    public String description;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
