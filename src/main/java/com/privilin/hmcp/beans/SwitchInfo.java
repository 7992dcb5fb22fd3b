package com.privilin.hmcp.beans;


public class SwitchInfo implements java.io.Serializable {
    public String name;
    public String enable;
}
