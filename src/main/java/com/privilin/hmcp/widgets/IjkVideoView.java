package com.privilin.hmcp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.AppConfig;
import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.manager.SceneReporter;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.SpeedTester;
import com.privilin.hmcp.utils.StringFormatUtils;

import java.util.HashMap;
import java.util.List;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;
import tv.privilin.ijk.media.player.listeners.OnErrorListener;

/**
 * The player view HmcpVideoView builds on: the render surface with the video and audio players of
 * the game's streams, the background picture, the loading view with its loop tips, the prompts and
 * the settings menu. Its hooks: {@link #onFirstFrameArrival()} (the first video frame is shown),
 * {@link #onGameOver()} (the stream ended), {@link #rePlay()} (the surface came back while a stream
 * was set) and {@link #onPlayerReleased()}.
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";
    private static final int LOOP_TIP_MS = 3000;

    protected HmcpPlayerListener playerListener;
    protected ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected HashMap<String, String> tips;
    protected List<TipsInfo> tipsInfos;
    protected List<ResolutionInfo> resolutionList;
    protected ResolutionInfo selectedResolution;
    /** The resolution of the stream that plays. */
    protected ResolutionInfo streamResolution;
    protected String resolutionId;
    protected String cloudServiceId;
    protected IntroImageInfo introImageInfo;
    protected boolean isFirstGetCloudService;
    protected boolean isNetworkPromptShowing;
    protected boolean renderPaused;
    protected boolean switchingResolution;
    protected boolean autoSwitching;
    protected boolean isShowTime;
    /** 1: prepared while paused (sound and picture off until the stream URL), 3: playing. */
    protected int prepareState;
    /** Measured bit rate (bit/s) a game starts with; 0 when not measured. */
    protected int bitRate;
    protected String timeFormat = "HH:mm:ss";
    protected int screenWidth;
    protected int screenHeight;
    protected int backgroundId;
    protected IRenderView renderView;
    protected SettingsView settingsView;
    protected SettingsView menuView;
    protected View promptView;
    protected View loadingLayout;
    protected PowerManager.WakeLock wakeLock;

    private final ImageView backgroundView;
    private final TextView switchingView;
    private View networkPromptView;
    private TextView loadingTip;
    private boolean loopTips;
    private int loopTipIndex;
    private IjkMediaPlayer videoPlayer;
    private IjkMediaPlayer audioPlayer;
    private OnErrorListener errorListener;
    private boolean firstFrameShown;
    private String streamVideoUrl;
    private boolean surfaceLost;

    private final Runnable loopTipTask = new Runnable() {
        @Override
        public void run() {
            if (!loopTips || loadingTip == null || tipsInfos == null || tipsInfos.isEmpty()) return;
            loadingTip.setText(tipsInfos.get(loopTipIndex++ % tipsInfos.size()).tip);
            postDelayed(this, LOOP_TIP_MS);
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        SurfaceRenderView surface = new SurfaceRenderView(context);
        renderView = surface;
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        switchingView = new TextView(context);
        switchingView.setTextColor(0xFFFFFFFF);
        switchingView.setVisibility(GONE);
        addView(switchingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        settingsView = new SettingsView(context);
        menuView = settingsView;
        addView(settingsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "hmcp:play");
            wakeLock.setReferenceCounted(false);
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /** Plays the game's video and audio streams; the video's first frame calls onFirstFrameArrival. */
    public void setStreamUrls(String videoUrl, String audioUrl) {
        Logger.d(TAG, "setStreamUrls " + videoUrl + " " + audioUrl);
        releasePlayers();
        firstFrameShown = false;
        streamVideoUrl = videoUrl;
        videoPlayer = new IjkMediaPlayer();
        videoPlayer.setDisplay(((SurfaceView) renderView.getView()).getHolder());
        videoPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mp == videoPlayer) {
                    firstFrameShown = true;
                    onFirstFrameArrival();
                }
                return true;
            }
        });
        videoPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mp == videoPlayer) onGameOver();
            }
        });
        videoPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Logger.w(TAG, "player error " + what + "/" + extra);
                firstFrameShown = false;
                return mp == videoPlayer && errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        startPlayer(videoPlayer, videoUrl);
        if (!TextUtils.isEmpty(audioUrl)) {
            audioPlayer = new IjkMediaPlayer();
            startPlayer(audioPlayer, audioUrl);
        }
    }

    private void startPlayer(final IjkMediaPlayer player, String url) {
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Logger.w(TAG, "setDataSource " + e);
        }
    }

    public boolean isPlaying() {
        return videoPlayer != null && firstFrameShown;
    }

    /** Stops and frees the players; clearTargetState also forgets the stream. */
    public void release(boolean clearTargetState) {
        releasePlayers();
        firstFrameShown = false;
        if (clearTargetState) {
            streamVideoUrl = null;
        }
        onPlayerReleased();
    }

    private void releasePlayers() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    protected void onPlayerReleased() {
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /** The first frame is on screen: loading and switching notices go, the player learns the game plays. */
    public void onFirstFrameArrival() {
        Logger.i(TAG, "onFirstFrameArrival");
        hideLoading();
        hidePrompt();
        switchingView.setVisibility(GONE);
        streamResolution = selectedResolution;
        switchingResolution = false;
        backgroundView.setVisibility(GONE);
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        SceneReporter.reportFirstFrame(getContext(), playerListener);
    }

    /** The stream ended. */
    public void onGameOver() {
    }

    /** Connects the stream again (the render surface came back while a stream was set). */
    protected void rePlay() {
    }

    protected void turnOnSound() {
        if (audioPlayer != null) audioPlayer.setVolume(1f, 1f);
    }

    protected void turnOffSound() {
        if (audioPlayer != null) audioPlayer.setVolume(0f, 0f);
    }

    /** Drops the reconnect, refresh and result tasks waiting on the main handler. */
    protected void clearPendingTasks() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public String getTip(String key) {
        String tip = tips == null ? null : tips.get(key);
        return tip == null ? "" : StringFormatUtils.formatText(tip);
    }

    public String getTipWithArg(String key, String arg) {
        return StringFormatUtils.fillTemplate(getTip(key), arg);
    }

    /** The entry of list with id (else name); without either, the one with the highest peak bit rate. */
    protected ResolutionInfo getResolution(List<ResolutionInfo> list, String name, String id) {
        if (list == null || list.isEmpty()) return null;
        ResolutionInfo best = null;
        long bestPeak = -1;
        for (ResolutionInfo info : list) {
            if (id != null && id.equals(info.id)) return info;
            if (name != null && name.equals(info.name)) return info;
            long peak = parseLong(info.peakBitRate);
            if (peak > bestPeak) {
                bestPeak = peak;
                best = info;
            }
        }
        return best;
    }

    /** Bit rate (bit/s) of the selected resolution, 0 without one. */
    protected int getCurrentBitRate() {
        return selectedResolution == null ? 0 : (int) parseLong(selectedResolution.bitRate);
    }

    private static long parseLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- layout and background

    /** Picture shown or hidden (renderPaused), turned a quarter in portrait. */
    protected void refreshLayout() {
        View view = renderView.getView();
        view.setVisibility(renderPaused ? INVISIBLE : VISIBLE);
        view.setRotation(screenOrientation == ScreenOrientation.PORTRAIT ? 90f : 0f);
        requestLayout();
    }

    protected void resetBackground() {
        backgroundView.setImageDrawable(null);
        backgroundView.setVisibility(VISIBLE);
    }

    /** The intro picture when it is cached, else the host's backgroundId. */
    protected void setBackgroundBitmap(Context context) {
        if (introImageInfo != null && new SpeedTester().isFileCached(context, introImageInfo.getUrl())) {
            Bitmap bitmap = BitmapFactory.decodeFile(SpeedTester.cacheFile(introImageInfo.getUrl()).getAbsolutePath());
            if (bitmap != null) {
                backgroundView.setImageBitmap(bitmap);
                return;
            }
        }
        if (backgroundId != 0) {
            backgroundView.setImageResource(backgroundId);
        } else {
            backgroundView.setBackgroundColor(AppConfig.loadingBgColor);
        }
    }

    protected void setSettingsViewVisibility(int visibility) {
        if (settingsView != null) settingsView.setSettingsViewVisibility(visibility);
    }

    protected void showSwitchingResView(String text, boolean autoSwitch) {
        switchingView.setText(text);
        switchingView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        switchingView.bringToFront();
    }

    // ---- loading

    protected void initLoadingView() {
        initLoadingView(null);
    }

    /** style "migu": the start loading with the loop tips; else the plain loading of a running game. */
    protected void initLoadingView(String style) {
        if (loadingLayout == null) {
            loadingLayout = LayoutInflater.from(getContext()).inflate(R.layout.privilin_hmcp_loading, this, false);
            loadingLayout.setVisibility(GONE);
            addView(loadingLayout);
            loadingTip = loadingLayout.findViewById(R.id.tvLoadingTip);
        }
        loopTips = style != null;
        loadingLayout.setBackgroundColor(style != null ? AppConfig.loadingBgColor : 0);
    }

    protected void showLoading() {
        if (loadingLayout == null) initLoadingView();
        loadingLayout.setVisibility(VISIBLE);
        loadingLayout.bringToFront();
        removeCallbacks(loopTipTask);
        if (loopTips) post(loopTipTask);
    }

    protected void showInitialLoading() {
        initLoadingView("migu");
        showLoading();
    }

    protected void hideLoading() {
        hideLoopTips();
        if (loadingLayout != null) loadingLayout.setVisibility(GONE);
    }

    protected void resetLoading() {
        loopTipIndex = 0;
        if (loadingTip != null) loadingTip.setText(R.string.privilin_hmcp_loading);
    }

    protected void hideLoopTips() {
        removeCallbacks(loopTipTask);
    }

    // ---- prompts

    protected void showPrompt(String message, int operation) {
        showPromptWithAction(message, null, operation, null);
    }

    protected void showErrorPrompt(String message, String errorCode, int level) {
        showPromptWithAction(message, errorCode, level, null);
    }

    /** A prompt over the game: message with "[errorCode]", and a retry button when there is an action. */
    protected void showPromptWithAction(String message, String errorCode, int level, OnClickListener action) {
        hidePrompt();
        hideLoading();
        Logger.i(TAG, "prompt " + level + " " + message + " " + errorCode);
        promptView = inflatePrompt(message + (TextUtils.isEmpty(errorCode) ? "" : "[" + errorCode + "]"), action);
    }

    protected void hidePrompt() {
        if (promptView != null) {
            removeView(promptView);
            promptView = null;
        }
    }

    protected void showNetworkErrorPrompt(String message, int level, OnClickListener retry) {
        hideNetworkErrorPrompt();
        isNetworkPromptShowing = true;
        networkPromptView = inflatePrompt(message, retry);
    }

    protected void hideNetworkErrorPrompt() {
        isNetworkPromptShowing = false;
        if (networkPromptView != null) {
            removeView(networkPromptView);
            networkPromptView = null;
        }
    }

    private View inflatePrompt(String text, OnClickListener action) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.privilin_hmcp_prompt, this, false);
        ((TextView) view.findViewById(R.id.tvPrompt)).setText(text);
        Button retry = view.findViewById(R.id.btnRetry);
        retry.setVisibility(action == null ? GONE : VISIBLE);
        retry.setOnClickListener(action);
        addView(view);
        return view;
    }

    /** Reports a scene as {"sceneId":…,"extraInfo":…} to the player listener. */
    protected void sendSceneChangedMessage(String sceneId, String extraInfo) {
        if (playerListener != null) {
            JSONObject object = new JSONObject();
            object.put(getContext().getString(R.string.privilin_hmcp_scene_id), sceneId);
            object.put(getContext().getString(R.string.privilin_hmcp_scene_extra_info), extraInfo);
            playerListener.onSceneChanged(object.toJSONString());
        }
    }

    /** What the picture is drawn on. */
    public interface IRenderView {
        View getView();
    }

    private class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
        SurfaceRenderView(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (surfaceLost && streamVideoUrl != null) {
                surfaceLost = false;
                rePlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceLost = true;
        }
    }
}
