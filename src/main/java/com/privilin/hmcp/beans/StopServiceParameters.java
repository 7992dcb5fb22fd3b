package com.privilin.hmcp.beans;

/** Action 202: ends a cloud instance. */
public class StopServiceParameters implements IParameter {
    public String cloudId;
    public String envType;
}
