package com.privilin.hmcp.beans;

/** The intro (advert) video shown while a game starts, downloaded at init. */
public class IntroVideoInfo implements java.io.Serializable {
    private String url;
    private String version;
    private String name;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
