package com.zendarel.miguplay.model.bean.share;

/**
 * What a share sends: title, summary text, the link, and a picture given by URL or by local path
 * (the URL wins when both are set).
 */
public class UrlBean {
    public String title;
    public String summary;
    public String url;
    public String imageUrl;
    public String imagePath;
}
