package com.privilin.hmcp.beans;

/** One tip shown in turn while the game loads. */
public class TipsInfo implements java.io.Serializable {
    public String tip;
}
