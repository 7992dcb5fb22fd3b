package com.privilin.hmcp.beans;

/** The common part of each gateway reply: code 0 is success, else errorCode/errorMsg tell why. */
public class BaseResult implements java.io.Serializable {
    public int code;
    public String msg;
    public String errorCode;
    public String errorMsg;
}
