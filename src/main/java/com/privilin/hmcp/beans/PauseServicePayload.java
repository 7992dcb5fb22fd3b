package com.privilin.hmcp.beans;


public class PauseServicePayload implements java.io.Serializable {
    public int operation;
    public Data data;

    public static class Data implements java.io.Serializable {
        public String timeStr;
    }
}
