/*
 * Plays a cached advert video in a full-screen dialog, or asks the BackgroundCallback to show a
 * background when the file or its stored name is missing, unreadable or finished. The constructor
 * reads the name from preferences and, if the file exists, adds a SurfaceView and creates the
 * player. The surface lifecycle drives playback: creation either resumes at the saved position or
 * reads the video's metadata to size the surface, a size change starts playback once dimensions
 * are known, and destruction saves the position and stops. Completion stops the player, dismisses
 * only when AppConfig.dismissAfterVideo is set, and shows the background.
 */
package com.privilin.hmcp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privilin.hmcp.R;
import com.privilin.hmcp.AppConfig;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.utils.Analytics;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.PrefsStore;
import com.privilin.hmcp.utils.ScreenUtils2;
import com.privilin.hmcp.utils.VideoPlayer;

import java.io.File;

public class VideoDialog extends Dialog {

    public final View loadingView;
    /**
     * True only when the advert file existed and its name was non-empty at construction; no
     * surface or player exists otherwise.
     */
    public boolean videoReady;
    private final View contentView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private VideoPlayer player;
    private String videoPath;
    private Context context;
    private LinearLayout container;
    private BackgroundCallback callback;
    private MediaMetadataRetriever metadataRetriever;
    private int videoWidth;
    private int videoHeight;
    private File videoFile;
    private String advertName;
    private HmcpPlayerListener listener;
    /**
     * Last size applied to the surface; both start at 0, so the first measured size always updates
     * the layout.
     */
    private int currentWidth;
    private int currentHeight;
    /**
     * Milliseconds reached before the surface was destroyed; a positive value makes the next
     * surfaceCreated resume there instead of re-reading metadata.
     */
    private int playPosition = 0;

    public VideoDialog(Context context, HmcpPlayerListener listener, BackgroundCallback callback) {
        super(context, R.style.privilin_hmcp_video_dialog);
        this.listener = listener;
        this.callback = callback;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, R.layout.privilin_hmcp_video_dialog, null);
        setContentView(contentView);
        setFullScreen();
        container = findViewById(R.id.linearLayout);
        loadingView = findViewById(R.id.loading);
        initVideo();
    }

    private void initVideo() {
        Logger.d("HmcpVideoView", "initOther");
        advertName = PrefsStore.getInstance(context).getString("advert_name", "");
        videoPath = AppConfig.advertVideoDir + advertName;
        videoFile = new File(videoPath);
        // Either an empty stored name or a missing file skips playback, leaving player and
        // surfaceView null.
        if (!videoFile.exists() || TextUtils.isEmpty(advertName)) {
            videoReady = false;
            Logger.d("syk-- VideoDialog", "video is downloading");
            showBackground();
        } else {
            videoReady = true;
            Logger.d("syk-- VideoDialog", "video is exists");
            // Cleared on each start so completion does not close the dialog unless the flag is set
            // true again before the video ends.
            AppConfig.dismissAfterVideo = false;
            surfaceView = new SurfaceView(context);
            container.addView(surfaceView);
            surfaceHolder = surfaceView.getHolder();
            // surfaceCallback is already assigned here because field initializers run before the
            // constructor body.
            surfaceHolder.addCallback(surfaceCallback);
            // The player must exist before setSurfaceHolder and before any surface callback uses
            // it.
            createPlayer();
            Analytics.reportEvent("12027");
            player.setSurfaceHolder(surfaceHolder);
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.d("syk-- VideoDialog", "SurfaceHolder surfaceCreated position = " + playPosition);
            if (playPosition > 0) {
                player.play(videoPath, playPosition);
            } else {
                loadVideoFile(videoFile);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.d("syk-- VideoDialog", "SurfaceHolder surfaceChanged ");
            // Zero dimensions mean metadata has not been read or failed, so playback waits.
            if (videoWidth != 0 && videoHeight != 0) {
                switchPlay();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null && player.getMediaPlayer() != null) {
                MediaPlayer player = VideoDialog.this.player.getMediaPlayer();
                // Keeps the position so that a recreated surface resumes at the same point.
                playPosition = player.getCurrentPosition();
                VideoDialog.this.player.stop();
            }
            Logger.d("syk-- VideoDialog", "SurfaceHolder surfaceDestroyed position = " + playPosition);
        }

    };

    private void loadVideoFile(File videoFile) {
        if (!videoFile.exists()) {
            Logger.d("syk-- VideoDialog", "video file no exists");
            // Clears the stored name so the next dialog treats the video as not downloaded.
            PrefsStore.getInstance(context).putString("advert_name", "");
        } else {
            try {
                metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(videoFile.getAbsolutePath());
                adjustVideoSize(metadataRetriever, surfaceView);
            } catch (Exception e) {
                Analytics.reportEvent("12029");
                Analytics.reportError("VideoDialog::initFileMediaMetadataRetriever" + "::" + e.toString());
                // Any failure while reading metadata, including a missing height that makes
                // parseInt throw, falls back to the background and deletes the file.
                showBackground();
                //解析视频文件存在异常
                videoFile.delete();
                Logger.d("syk-- VideoDialog", e.toString());
            }
        }
    }

    private void showBackground() {
        Logger.d("HmcpVideoView", "showBackgroundPicture");
        callback.onShowBackground();
    }

    private void createPlayer() {
        player = new VideoPlayer(context, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Reset so that a later switchPlay can start the video again.
                player.isPlayFile = false;
                Analytics.reportEvent("12028");
                Logger.d("syk-- VideoDialog", "play --onCompletion");
                player.stop();
                if (AppConfig.dismissAfterVideo) {
                    dismiss();
                }
                Logger.d("HmcpVideoView", "play --onCompletion");
                callback.onShowBackground();
            }
        });
    }

    private void switchPlay() {
        Logger.d("syk-- VideoDialog", "switchPlay isPlayFile = " + player.isPlayFile);
        // Skips a second play call while the file is already playing.
        if (!player.isPlayFile) {
            player.play(videoPath);
        }
    }

    private void setFullScreen() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void adjustVideoSize(MediaMetadataRetriever videoMetadata, SurfaceView surfaceView) {
        String width = videoMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = videoMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        //手机屏幕的宽和高
        int phoneWidth = ScreenUtils2.getScreenWidth(context);
        int phoneHeight = ScreenUtils2.getScreenHeight(context);
        if (TextUtils.isEmpty(width)) {
            Logger.d("syk-- VideoDialog", "extractMetadata error");
            //把解析错误的视频文件删除
            Analytics.reportEvent("12029");
            showBackground();
            videoFile.delete();
        } else {
            videoWidth = Integer.parseInt(width);
            videoHeight = Integer.parseInt(height);
            //如果视频原始尺寸小于屏幕最大尺寸，则放大直至有一边达到大值
            if (videoWidth < phoneWidth && videoHeight < phoneHeight) {
                float widthScale = (float) phoneHeight / videoHeight;
                float heightScale = (float) phoneWidth / videoWidth;
                if (widthScale < heightScale) {
                    //上下边顶在屏幕两侧
                    videoWidth *= widthScale;
                    videoHeight = phoneHeight;
                } else {
                    //左右边顶在屏幕两侧
                    videoHeight *= heightScale;
                    videoWidth = phoneWidth;
                }
            }
            //如果视频原尺寸大于屏幕尺寸，右下边缩在屏幕最大尺寸内
            if (videoHeight > phoneHeight) {
                float widthScale = (float) phoneHeight / videoHeight;
                videoHeight = phoneHeight;
                videoWidth *= widthScale;
            }
            if (videoWidth > phoneWidth) {
                float heightScale = (float) phoneWidth / videoWidth;
                videoHeight *= heightScale;
                videoWidth = phoneWidth;
            }
            Logger.i("syk-- VideoDialog", "--width = " + videoWidth + ":height = " +
                    videoHeight + ":screenWidth =" + phoneWidth + ":screenHeight = "
                    + phoneHeight + ":current_Width = " + currentWidth +
                    ":current_Height = " + currentHeight);
            // An unchanged size means the surface will not be resized, so playback starts here; a
            // new size is applied to the SurfaceView, and playback then starts once the resized
            // surface reports surfaceChanged.
            if (currentWidth == videoWidth && currentHeight == videoHeight) {
                switchPlay();
            } else {
                currentWidth = videoWidth;
                currentHeight = videoHeight;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.height = videoHeight;
                layoutParams.width = videoWidth;
                this.surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void dismiss() {
        // Stops playback first; player is null when no video file was available.
        if (player != null) {
            player.stop();
        }
        super.dismiss();
    }

    public interface BackgroundCallback {

        void onShowBackground();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The queue exit is reported only with a listener; dismiss stops the player before
        // closing.
        if (listener != null) {
            Logger.d("syk-- VideoDialog", "onBackPressed -> onExitQueue");
            listener.onExitQueue();
            dismiss();
        }
    }

}
