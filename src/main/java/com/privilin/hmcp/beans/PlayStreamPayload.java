package com.privilin.hmcp.beans;


public class PlayStreamPayload implements java.io.Serializable {
    public int operation;
    public PlayStreamPayloadData data;
}
