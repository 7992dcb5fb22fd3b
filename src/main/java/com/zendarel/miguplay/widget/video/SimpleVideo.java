package com.zendarel.miguplay.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player of the game detail pages. A tap on its start button is reported to the StartClickListener
 * after the player has handled it (so getCurrentState tells whether the tap paused or played). Starting on a
 * mobile network with the wifi tip on shows no dialog: the TrafficTipListener is told (the page shows the
 * file's size) and playing starts.
 */
public class SimpleVideo extends StandardGSYVideoPlayer {
    private StartClickListener startClickListener;
    private TrafficTipListener trafficTipListener;
    /** The video's file size (MB), as the server gives it; the page's traffic tip shows its own copy. */
    private String fileSize;

    public interface StartClickListener {
        void click();
    }

    public interface TrafficTipListener {
        void onClick();
    }

    public SimpleVideo(Context context) {
        super(context);
    }

    public SimpleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartClickListener(StartClickListener startClickListener) {
        this.startClickListener = startClickListener;
    }

    public void setTrafficTipListener(TrafficTipListener trafficTipListener) {
        this.trafficTipListener = trafficTipListener;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
        if (startClickListener != null) {
            startClickListener.click();
        }
    }

    @Override
    protected void showWifiDialog() {
        if (trafficTipListener != null) {
            trafficTipListener.onClick();
        }
        startPlayLogic();
    }
}
