/*
 * Draws a download indicator from an inflated layout holding a ring progress bar, a percent label
 * and a state icon, and the two public setters decide which of these are visible. setRoundProgress
 * shows the ring with either the percent text or a pause icon. setStatus hides both the ring and
 * the text and shows a single status icon on a dark, partly transparent backdrop.
 */
package com.zendarel.miguplay.widget.download;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.util.ObjectUtils;

/**
 *下载进度view
 */
public class DownloadView extends RelativeLayout {
    private RelativeLayout rlDownload;
    private ImageView ivProgressBg;
    private TextView tvProgress;
    private DownloadProgressBar progressBar; //圆形进度条
    private GameDetail gameInfo;
    private ImageView ivState;

    public void setGameInfo(GameDetail gameInfo) {
        this.gameInfo = gameInfo;
    }

    public DownloadView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and binds the views that the setters use.
     */
    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 布局文件
        inflater.inflate(R.layout.item_download_view, this);
        rlDownload = findViewById(R.id.rl_downling);
        progressBar = findViewById(R.id.download_bar);
        tvProgress = findViewById(R.id.tv_progress);
        ivState = findViewById(R.id.iv_state);
    }

    /**
     * 设置下载总进度
     * @param totalProgress
     * @param isPause
     */
    public void setRoundProgress(int totalProgress, boolean isPause) {
        // Paused shows the ring and a pause icon on a transparent background and hides the text;
        // running shows the ring with a label, so 45 reads as 45%, and hides the icon.
        if (isPause) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(totalProgress);
            ivState.setVisibility(VISIBLE);
            ivState.setImageResource(R.mipmap.download_pause_icon);
            ivState.setBackgroundColor(Color.parseColor("#00000000"));
            tvProgress.setVisibility(GONE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(totalProgress);
            tvProgress.setVisibility(VISIBLE);
            tvProgress.setText(ObjectUtils.object2String(totalProgress) + "%");
            ivState.setVisibility(GONE);
        }
    }

    /**
     * 设置下载状态。
     * @param resId ： 可用的资源id。
     */
    public void setStatus(int resId) {
        // Hides both the ring and the percent label so the given resource is the only thing shown,
        // over a partly transparent black background.
        ivState.setVisibility(VISIBLE);
        tvProgress.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        ivState.setImageResource(resId);
        ivState.setBackgroundColor(Color.parseColor("#70000000"));
    }
}
