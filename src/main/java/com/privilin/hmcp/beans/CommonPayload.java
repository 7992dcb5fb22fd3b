package com.privilin.hmcp.beans;

/** Payload of the queue operations (1, 6): place in the queue and the waiting time. */
public class CommonPayload implements java.io.Serializable {
    public int operation;
    public Data data;

    public static class Data implements java.io.Serializable {
        public int index;
        public String timeStr;
    }
}
