package com.privilin.hmcp.beans;


public class StopServicePayload implements java.io.Serializable {
    public int operation;
    public Data data;

    public static class Data implements java.io.Serializable {
        public String endTimeText;
    }
}
