package com.privilin.hmcp.beans;


public class RequestSpecialInfo implements IParameter {
    public int type;
}
