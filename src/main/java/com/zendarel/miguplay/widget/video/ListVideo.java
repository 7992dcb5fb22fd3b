package com.zendarel.miguplay.widget.video;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player of the plan list rows. A tap on its start button is reported to the StartClickListener after
 * the player has handled it. After showTrafficeTip, a start on a mobile network tells the user how much data
 * the video takes (setFileSize, in MB), once per player.
 */
public class ListVideo extends StandardGSYVideoPlayer {
    private StartClickListener startClickListener;
    private Activity trafficTipActivity;
    private boolean trafficTipShown;
    private String fileSize;

    public interface StartClickListener {
        void click();
    }

    public ListVideo(Context context) {
        super(context);
    }

    public ListVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartClickListener(StartClickListener startClickListener) {
        this.startClickListener = startClickListener;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /** From now on a start on a mobile network shows the data the video takes, on this activity. */
    public void showTrafficeTip(Activity activity) {
        this.trafficTipActivity = activity;
    }

    /** Leaves full screen (the back button's listener calls this). */
    public void exitFullLayout() {
        clearFullscreenLayout();
    }

    @Override
    protected void clickStartIcon() {
        super.clickStartIcon();
        if (startClickListener != null) {
            startClickListener.click();
        }
    }

    @Override
    public void startPlayLogic() {
        if (trafficTipActivity != null && !trafficTipShown && !TextUtils.isEmpty(fileSize)
                && !trafficTipActivity.isFinishing() && isMobileNetwork()) {
            trafficTipShown = true;
            Toast.makeText(trafficTipActivity, "当前为非WiFi网络，播放将消耗约" + fileSize + "M流量", Toast.LENGTH_SHORT).show();
        }
        super.startPlayLogic();
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
