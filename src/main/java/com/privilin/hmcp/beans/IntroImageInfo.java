package com.privilin.hmcp.beans;

/** The background picture shown while a game starts. */
public class IntroImageInfo implements java.io.Serializable {
    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
