package com.privilin.hmcp.beans;

/** One setting or tip of the configuration: key and value. */
public class CommonMeta implements java.io.Serializable {
    public String k;
    public String v;
}
