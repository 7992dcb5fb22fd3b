package com.privilin.hmcp.beans;

/** Data of the stream operation (5: stream URLs) and the time operations (4, 35-37). */
public class PlayStreamPayloadData implements java.io.Serializable {
    public String videoUrl;
    public String audioUrl;
    public String inputUrl;
    public boolean finishByServer;
    public String finishTip;
    public boolean countDown;
    public int ahead;
    public String formatter;
    public String tip;
    public int playingTime;
}
