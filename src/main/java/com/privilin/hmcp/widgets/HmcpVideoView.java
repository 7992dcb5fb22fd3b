/*
 * Runs one cloud-gaming session inside a video view: play() stores the launch parameters,
 * startPlay() builds the websocket, loader and message managers, and an intro dialog plus an
 * optional speed test run before streaming begins. Playback starts only after two events have both
 * arrived, a stream-URL payload (playPreparation) and a cloud-service grant
 * (onGetCloudServiceSuccess); whichever comes second calls syncSpeedVsPlay. Server control
 * messages reach handleMessage, whose operation code drives playState, prompts, toasts and scene
 * reports. The three ints playState, connectState and cloudServiceState share the STATE_ values,
 * and STATE_GAME_OVER stops every retry path. Network broadcasts, touch-to-mouse forwarding and
 * delayed Runnables on the main looper drive reconnection.
 */
package com.privilin.hmcp.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.AppConfig;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.CommonPayload;
import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.MessagePayload;
import com.privilin.hmcp.beans.PauseServicePayload;
import com.privilin.hmcp.beans.PlayStreamPayload;
import com.privilin.hmcp.beans.PlayStreamPayloadData;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.StopServicePayload;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.dialog.ConfirmDialog2;
import com.privilin.hmcp.dialog.VideoDialog;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.enums.NetWorkState;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.listeners.OnSendMessageListener;
import com.privilin.hmcp.manager.IWebSocketManager;
import com.privilin.hmcp.manager.LibraryLoader;
import com.privilin.hmcp.manager.MessageManager;
import com.privilin.hmcp.manager.MessageSender;
import com.privilin.hmcp.manager.RequestManager;
import com.privilin.hmcp.manager.SceneReporter;
import com.privilin.hmcp.manager.WebSocketManager;
import com.privilin.hmcp.utils.Analytics;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.ScreenUtils2;
import com.privilin.hmcp.utils.SpeedResult;
import com.privilin.hmcp.utils.SpeedTester;
import com.privilin.hmcp.utils.StringFormatUtils;
import com.privilin.hmcp.websocket.WebSocketCloseNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;
import tv.privilin.ijk.media.player.listeners.OnErrorListener;

/**
 * Hmcp video view
 *
 * Uses to show game in cloud gaming sdk.
 *
 */

public class HmcpVideoView extends IjkVideoView
        implements View.OnClickListener,
        RequestManager.Listener,
        SettingsView.SettingsClickListener,
        CountDownToastView.OnCountDownCompleteListener {
    /**
     * Bundle keys read by play(Bundle); startPlay writes the same literal key strings into the
     * extras it hands to libraryLoader.restoreParameters.
     */
    public static final String APP_CHANNEL = "appChannel";
    public static final String APP_ID = "appId";
    public static final String APP_NAME = "appName";
    public static final String ARCHIVED = "archived";
    public static final String BAND_WIDTH_PEAK = "bandWidthPeak";
    public static final String BAND_WIDTH_PERIOD = "bandWidthPeriod";
    public static final String BITE_RATE = "bitRate";
    /**
     * Message codes for the inner handler: CLICK_BUTTON_REPLAY makes it call reconnection(), and
     * CLICK_BUTTON_NOINPUT makes it hide both prompt views.
     */
    public static final int CLICK_BUTTON_NOINPUT = 6;
    public static final int CLICK_BUTTON_REPLAY = 4;
    public static final String C_TOKEN = "cToken";
    public static final String DECODE_TIME_PERIOD = "decodeTimePeriod";
    public static final String EXTRA_ID = "extraId";
    public static final String FPS_PERIOD = "fpsPeriod";
    public static final String INTERNET_SPEED = "internetSpeed";
    public static final String IS_SHOW_TIME = "isShowTime";
    /**
     * Field names read from the JSON payload of type-2 messages in handleMessage; the errorMsg
     * value, when present, is shown in place of the local tip text.
     */
    public static final String JSON_TAG_ERROR_CODE = "errorCode";
    public static final String JSON_TAG_ERROR_MESSAGE = "errorMsg";
    public static final String JSON_TAG_MESSAGE = "msg";
    public static final String JSON_TAG_OPERATION = "operation";
    /**
     * Shares the value -1 with internetSpeed's "no speed supplied" sentinel, and that sentinel is
     * what makes setMetaInfos start its own speed test.
     */
    public static final int NO_SELF_TEST_SPEED = -1;
    /**
     * Values of the payload's "operation" field that handleMessage switches on.
     * OPERATION_TOAST_NO_INPUT and OPERATION_TOAST_TIMEOUT are also passed as prompt levels to
     * showRetryPrompt and showErrorPrompt.
     */
    public static final int OPERATION_DEBUG_SWITCH = 100;
    public static final int OPERATION_FORCED_OFFLINE = 22;
    public static final int OPERATION_GAME_ARCHIVING = 32;
    public static final int OPERATION_GAME_CRASH = 18;
    public static final int OPERATION_GAME_OVER = 4;
    public static final int OPERATION_GAME_RESTART = 19;
    public static final int OPERATION_GAME_TIME_COUNT_DOWN = 35;
    public static final int OPERATION_GAME_TIME_HIGHLIGHT = 37;
    public static final int OPERATION_GAME_TIME_UPDATE = 36;
    public static final int OPERATION_HMCP_ERROR = 3;
    public static final int OPERATION_INSTANCE_CRASH = 8;
    public static final int OPERATION_INSTANCE_INITIATING = 10;
    public static final int OPERATION_INTERVAL_TIME = 1;
    public static final int OPERATION_KICKED = 2;
    public static final int OPERATION_NETWORK_ERROR = 999;
    public static final int OPERATION_OPEN_MORE_SAME_GAME = 21;
    public static final int OPERATION_PAUSED_SAAS_SERVER = 16;
    public static final int OPERATION_PAUSE_SAAS_SERVER = 15;
    public static final int OPERATION_QUEUE = 6;
    public static final int OPERATION_QUEUING = 1000;
    public static final int OPERATION_READY_PAUSE_SAAS_SERVER = 14;
    public static final int OPERATION_REFRESH_STOKEN = 11;
    public static final int OPERATION_REFUSE_QUEUE = 7;
    public static final int OPERATION_RESUME_SAAS_SERVER = 13;
    public static final int OPERATION_STREAM_URL = 5;
    public static final int OPERATION_SWITCHING_RESOLUTION = 12;
    public static final int OPERATION_TOAST_NO_INPUT = 50;
    public static final int OPERATION_TOAST_TIMEOUT = 99;
    public static final int OPERATION_WAITING = 9;
    public static final String ORIENTATION = "orientation";
    public static final String PAY_PROTO_DATA = "protoData";
    public static final String PAY_STR = "payStr";
    public static final String PLAY_TIME = "playTime";
    public static final String PRIORITY = "priority";
    /**
     * Shared by playState, connectState and cloudServiceState, and compared by order as well as by
     * value: playState <= STATE_PLAYING means a retry is still allowed, and playState <
     * STATE_SHOW_PROMPT means loading may be shown. Renumbering these values breaks those
     * comparisons.
     */
    public static final int STATE_CLOUD_SERVICE_PREPARED = 2;
    public static final int STATE_CONNECT_PREPARED = 1;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_GAME_OVER = 5;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_SHOW_PROMPT = 4;
    /**
     * What code of the inner handler, sent by TimeOutTimer.onFinish when no stream has arrived
     * within its window.
     */
    public static final int TIMER_RUN = 222;
    protected final int heartbeatSeconds = 30;
    /**
     * maxRefreshCount caps the attempts scheduled by connectAccess before it gives up.
     * maxRetryCount caps the access reconnects counted in reconnectCount inside onResponse(-1).
     */
    protected final int maxRefreshCount = 5;
    protected final int maxReconnectCount = 2;
    protected final int maxRetryCount = 5;
    protected final int maxRetryDelay = 2;
    /**
     * Set by play(Bundle) on every call, even when the rest of that call returns early because a
     * session is already active. It is kept apart from screenOrientation.
     */
    public ScreenOrientation bundleOrientation;
    /**
     * Each task has a single instance so that removeCallbacks followed by postDelayed always
     * leaves at most one pending run, however often a reconnect is requested.
     */
    public ReconnectAccessTask reconnectAccessTask = new ReconnectAccessTask();
    public DialogReconnectTask dialogReconnectTask = new DialogReconnectTask();
    // player state
    protected int playState;
    // params from sdk
    protected String appName;
    protected String cToken;
    // Dialogs
    protected ConfirmDialog2 confirmDialog;
    /**
     * Intro dialog shown at session start. dismissVideoDialog sets it back to null, and
     * syncSpeedVsPlay only connects when it is null, so a non-null value means the intro phase is
     * still running.
     */
    private VideoDialog videoDialog;
    /**
     * Filled by playPreparation from the server's stream payload, or directly by playForTesting.
     * connectAndPlay uses the video and audio URLs for the player and the input URL for the
     * instance socket.
     */
    protected String videoUrl;
    protected String audioUrl;
    protected String inputUrl;
    // managers
    protected LibraryLoader libraryLoader;
    /**
     * Created together by initManagers and torn down by quitManagers; libraryLoader and
     * messageSender are both built on this webSocketManager.
     */
    protected IWebSocketManager webSocketManager;
    protected MessageSender messageSender;
    // user info
    protected UserInfo userInfo;
    // countdown view
    protected CountDownToastView countDownToast;
    /**
     * Set to this view in initListeners through setOnCountDownCompleteListener.
     */
    private CountDownToastView.OnCountDownCompleteListener countDownListener;
    /**
     * Tracks the stream side of startup: DEFAULT until playPreparation sets CONNECT_PREPARED, then
     * PLAYING once the cloud grant has also arrived. GAME_OVER (set by onStop) is sticky, because
     * resetState and playPreparation skip it, and only onRestart clears it.
     */
    protected int connectState = STATE_DEFAULT;
    /**
     * True from onGetCloudServiceSuccess until a prompt or the queue clears it. It decides between
     * reconnect and full replay in notifyNetworkChanged, becomes the 1/0 flag of both reconnect
     * tasks, and gates the TIMER_RUN error.
     */
    protected boolean cloudServiceReady;
    /**
     * Set to CLOUD_SERVICE_PREPARED when the grant arrives before the stream payload, or on an
     * instance crash; playPreparation then promotes it to PLAYING and starts playback.
     * onSwitchResolution(int, ...) only acts while it is PLAYING.
     */
    protected int cloudServiceState = STATE_DEFAULT;
    /**
     * connectAccess adds one for each refresh it schedules, and onFirstFrameArrival resets it to
     * 0. reconnectCount is raised by ReconnectAccessTask and reset when onResponse reports state
     * 0.
     */
    protected int refreshCount = 0;
    protected int reconnectCount = 0;
    private int playTime;
    private int priority;
    private int appId;
    private String appChannel;
    private String extraId;
    private String payStr;
    private boolean archived;
    /**
     * Set once connectAndPlay has run. Retry paths then reuse the in-game loading (resetLoading
     * plus showLoading) instead of the initial loading screen.
     */
    private boolean playStarted;
    /**
     * Makes the terminal prompts in handleMessage appear at most once per session; startPlay
     * resets it.
     */
    private boolean errorShown;
    /**
     * Statistics settings from the launch bundle, handed to startStastics when the first frame
     * arrives and zeroed by stopStastics.
     */
    private int fpsPeriod;
    private int bandWidthPeriod;
    private int bandWidthPeak;
    private int decodeTimePeriod;
    /**
     * Lowest queue position shown so far, where 0 means none yet. startPlay resets it, and
     * OPERATION_INTERVAL_TIME only shows an update when the position improves.
     */
    private int queueIndex;
    /**
     * Set in connectAndPlay on the first grant; scene reports send (now - playStartTime) / 1000 as
     * the elapsed seconds.
     */
    private long playStartTime;
    private HmcpManager hmcpManager;
    private String protoData;
    private String configInfo;
    // touch info
    private HashMap<Integer, TouchPoint> touchPoints;
    // self speed test for stream priority
    private float internetSpeed = -1.0F;
    private SpeedTester speedTester;
    /**
     * Bit rate derived from the last successful speed test; onSpeedTestResult copies it into
     * bitRate.
     */
    private float speedTestBitRate;
    private TimeOutTimer timeOutTimer;
    /**
     * Set when the server reports the service paused, so that the resulting instance-socket close
     * does not trigger connectAccess. It is cleared when that socket opens again.
     */
    private boolean saasPaused = false;
    private String userId;
    private RefreshTokenTask refreshTokenTask;
    // network related
    private int currentNetType = -1;
    /**
     * Reacts to connectivity broadcasts. Losing the network shows the error prompt, and a
     * WiFi/mobile switch or the network coming back sends handler message 0, which replays the
     * stream when playState allows it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty appName means no session has started, or that stop() ran, so there is
            // nothing to recover.
            if (TextUtils.isEmpty(appName)) {
                Logger.w("HmcpVideoView", "networkReceiver appName isEmpty -----");
                return;
            }
            if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectionManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

                Logger.d("HmcpVideoView", "currentNetType = " + currentNetType);
                // Offline: records the state, drops any confirm dialog and lets
                // notifyNetworkChanged show the network error prompt. Any running speed test is
                // stopped because its measurement can no longer complete.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    Logger.d("HmcpVideoView", "networkReceiver=>TYPE_WIFI==not ok");
                    networkAvailable = false;
                    dismissConfirmDialog();
                    notifyNetworkChanged();
                    if (speedTester != null) {
                        speedTester.stopped = true;
                    }
                    SceneReporter.reportNetworkState(playerListener, NetWorkState.NO_NETWORK);
                } else {
                    // While a network or other prompt is on screen, recovery waits for the user's
                    // button rather than this broadcast.
                    if (isNetworkPromptShowing)
                        return;
                    if (promptView != null) {
                        return;
                    }
                    int networkType = networkInfo.getType();
                    Logger.d("HmcpVideoView", "networkReceiver=>TYPE_WIFI== ok ===>" + networkType);
                    boolean needRefresh = false;
                    // Mobile to WiFi: only the confirm dialog (possibly the earlier WiFi-to-mobile
                    // warning) is dismissed, then a refresh follows.
                    if (networkType == ConnectivityManager.TYPE_WIFI && currentNetType == ConnectivityManager.TYPE_MOBILE) {
                        dismissConfirmDialog();
                        needRefresh = true;
                        Analytics.reportEvent("12018");
                        SceneReporter.reportNetworkState(playerListener, NetWorkState.ISWIFI);
                    } else if (networkType == ConnectivityManager.TYPE_MOBILE && currentNetType == ConnectivityManager.TYPE_WIFI) {
                        hideLoading();
                        hideNetworkErrorPrompt();
                        showConfirmDialog(getTip("tips_change_wifi_to_4g"), getResources().getString(R.string.privilin_hmcp_continue_play),
                                getResources().getString(R.string.privilin_hmcp_exit_play));
                        if (confirmDialog != null) {
                            confirmDialog.setCallback(new ConfirmDialog2.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    Analytics.reportEvent("12055");
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        needRefresh = true;
                        Analytics.reportEvent("12017");
                        SceneReporter.reportNetworkState(playerListener, NetWorkState.NOTWIFI);
                    }
                    // Returning from an offline state always forces a refresh, even when the
                    // network type did not change.
                    if (!networkAvailable) {
                        needRefresh = true;
                        networkAvailable = true;
                    }
                    if (needRefresh) {
                        handler.sendEmptyMessage(0);
                    }
                    // A type change stops the speed test because its figures would mix two links.
                    if (currentNetType != networkType) {
                        if (speedTester != null) {
                            speedTester.stopped = true;
                        }
                    }
                    currentNetType = networkType;
                    ScreenUtils2.onNetworkChanged(getContext());
                }
            }
        }
    };
    // network state
    private boolean networkAvailable = true;

    /**
     * Each constructor runs initView after the parent is built, so the meta info and listeners are
     * in place before any play call.
     */
    public HmcpVideoView(Context context) {
        super(context);
        initView(context);
    }

    public HmcpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HmcpVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Loads cached tips, resolutions and intro images from the singleton manager. appName is still
     * empty here, so setMetaInfos only stores the tips and starts no speed test.
     */
    private void initView(Context context) {
        hmcpManager = HmcpManager.getInstance();
        setMetaInfos(hmcpManager.getTips(-16711936), hmcpManager.getTipsInfos(-16711936), hmcpManager.getResolutionDatas(), hmcpManager.getIntroImageInfos(-16711936));
        initListeners(context);
    }

    /**
     * On any player error the decoder side is rebuilt: state is reset, the sockets are stopped and
     * a fresh token refresh runs after 2000 ms.
     */
    protected void setErrorListener() {
        setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // live video decoder and player need to be re-initialized
                Logger.i("HmcpVideoView", "=====play======onError=====");
                resetState();
                stopWebSocket();
                connectAccess(2000);
                return true;
            }
        });
    }

    /**
     * Schedules RefreshTokenTask after delay ms, which asks the loader for a cloud service again.
     * It counts attempts and shows the timeout prompt once refreshCount reaches maxRefreshCount.
     */
    protected void connectAccess(int delay) {
        Logger.i("HmcpVideoView", "===start refresh stoken====");
        // Pending work is cleared first so that no older task runs alongside the refresh that is
        // about to be scheduled.
        clearPendingTasks();
        if (playState == STATE_GAME_OVER || connectState == STATE_GAME_OVER) {
            Logger.d("HmcpVideoView", "===game over no refresh ====");
            return;
        }
        // Example: calls one to five raise refreshCount from 0 to 5, each scheduling a refresh;
        // the sixth call finds 5, releases everything and shows the timeout prompt. A first frame
        // resets the count.
        if (refreshCount >= maxRefreshCount) {
            releaseResources();
            if ("migu".equals("migu")) {
                showErrorPrompt(getResources().getString(R.string.privilin_hmcp_net_timeout), "100099010", 3);
            } else {
                showErrorPrompt(getResources().getString(R.string.privilin_hmcp_net_timeout), "100099010", 999);
            }
            playState = STATE_SHOW_PROMPT;
            return;
        }
        if ("migu".equals("migu")) {
            // While a prompt is visible the call does nothing, not even incrementing refreshCount,
            // so a prompt on screen does not use up attempts.
            if (isNetworkPromptShowing || promptView != null) {

            } else {
                refreshCount++;
                showInitialLoading();
                if (refreshTokenTask == null) {
                    refreshTokenTask = new RefreshTokenTask();
                }
                // Removing first and then posting keeps exactly one refresh pending; a second call
                // restarts the delay instead of queueing another run.
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(refreshTokenTask);
                    mainHandler.postDelayed(refreshTokenTask, delay);
                }
            }
        } else {
            refreshCount++;
            showInitialLoading();
            if (refreshTokenTask == null) {
                refreshTokenTask = new RefreshTokenTask();
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacks(refreshTokenTask);
                mainHandler.postDelayed(refreshTokenTask, delay);
            }
        }
    }

    /**
     * Sends one touch as text over the instance socket in the form mouse:type:x,y with four
     * decimals. Example: type 1 at (0.5, 0.25) gives mouse:1:0.5000,0.2500; Locale.US keeps the
     * decimal point a dot whatever the device language.
     */
    protected void sendMouseEvent(int type, TouchPoint point) {
        // callback application
        if (webSocketManager != null) {
            // Clamps both ratios into [0, 1] again; points from getTouchPoint are already in [0,
            // 0.9999].
            if (point.xRatio > 1) {
                point.xRatio = 1f;
            }
            if (point.xRatio < 0) {
                point.xRatio = 0f;
            }
            if (point.yRatio > 1) {
                point.yRatio = 1f;
            }
            if (point.yRatio < 0) {
                point.yRatio = 0f;
            }
            String text = String.format(Locale.US, "mouse:%d:%.4f,%.4f", type, point.xRatio, point.yRatio);
            Logger.d("HmcpVideoView", "==sendEventContent = " + text);

            webSocketManager.onEvent(WebSocketManager.ConnectionType.TYPE_INSTANCE, text);
        }
    }

    /**
     * Shown when a second copy of the same game is open; the prompt button ends the session
     * through onExitGame.
     */
    protected void showExitDialog(String content) {
        Logger.d("HmcpVideoView", "showExitDialog: " + content);
        showPromptWithAction(content, null, OPERATION_OPEN_MORE_SAME_GAME, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitGame();
            }
        });
    }

    /**
     * Skipped while the intro dialog is showing. confirmDialog can then still be null, which is
     * why callers null-check it before setting a callback.
     */
    protected void showConfirmDialog(String message, String yes, String no) {
        if (videoDialog == null || !videoDialog.isShowing()) {
            ensureConfirmDialog();
            confirmDialog.showPrompt(message, yes, no);
        }
    }

    /**
     * Selects a resolution by id while keeping the current list.
     */
    protected void setResolution(String id, boolean isShowInPreference) {
        setResolutionList(null, id, isShowInPreference);
    }
    /**
     * 设置分辨率列表
     * set resolution list
     */
    protected void setResolutionList(List<ResolutionInfo> resolutionInfos, String id, boolean isShowInPreference) {
        // The list is replaced only when a non-empty list is given; with null or empty input the
        // id is looked up in the existing resolutionList.
        if (resolutionInfos != null && resolutionInfos.size() > 0) {
            resolutionList = resolutionInfos;
        }
        selectedResolution = getResolution(resolutionList, null, id);
        if (settingsView != null && selectedResolution != null) {
            Logger.w("HmcpVideoView", "=setResolutionList==onFrameDelay====resolution id===>" + selectedResolution.id + "level==>" + selectedResolution.peakBitRate);
            settingsView.setResolutions(resolutionInfos, selectedResolution.id, isShowInPreference);
        }
    }

    /**
     * Allows the loader to connect again and then schedules ReconnectAccessTask after 2 s; without
     * a loader nothing happens.
     */
    protected void reconnectAccess() {
        if (libraryLoader != null) {
            Logger.d("HmcpVideoView", "======reConnect");
            libraryLoader.setAllowConnect(true);
            scheduleReconnectAccess();
        }
    }

    /**
     * Hides the looping tips and creates the toast view lazily, even when the message is empty and
     * nothing is shown.
     */
    protected void showToast(String message) {
        Logger.i("HmcpVideoView", "===showToast====" + message + "==orientation==" + screenOrientation + "==mIsFirstGetCloudService==" + isFirstGetCloudService);
        hideLoopTips();

        if (countDownToast == null) {
            countDownToast = new CountDownToastView(this, getContext());
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        countDownToast.showToast(message);
    }

    /**
     * Restarts the stream after a network change or a retry. It needs the network and an appName,
     * tears the sockets and countdown down, then refreshes through connectAccess when the access
     * socket is still up, or through notifyNetworkChanged when it is not.
     */
    @Override
    protected void rePlay() {
        Logger.d("HmcpVideoView", "===rePlay ====");
        if ("migu".equals("migu")) {
            if (isNetworkPromptShowing || promptView != null) {
                return;
            }
        }
        hidePrompt();
        hideNetworkErrorPrompt();
        // Called for its side effects: it updates networkAvailable and, when offline, shows the
        // network error prompt itself.
        getCurrentNetType();
        if (!networkAvailable || TextUtils.isEmpty(appName)) {
            Logger.d("HmcpVideoView", "===rePlay Network unavailable====" + appName);
            return;
        }
        if (webSocketManager != null) {
            Logger.d("HmcpVideoView",
                    "===rePlay mWebSocketManager====" + webSocketManager.onCheck(WebSocketManager.ConnectionType.TYPE_ACCESS)
                            + ":" + webSocketManager.onCheck(WebSocketManager.ConnectionType.TYPE_INSTANCE));
            resetState();
            switchingResolution = false;
            stopWebSocket();
            stopCountDown();
            if (playStarted) {
                resetLoading();
                showLoading();
            } else {
                showInitialLoading();
            }
            // With the access socket still open only the cloud service needs refreshing, so it
            // happens at once; otherwise notifyNetworkChanged chooses between reconnect and full
            // replay.
            if (webSocketManager.onCheck(WebSocketManager.ConnectionType.TYPE_ACCESS)) {
                Logger.d("HmcpVideoView", "===socket is connect, rePlay====");
                connectAccess(0);
            } else {
                Logger.d("HmcpVideoView", "===socket is disconnect, notifyNetworkChanged====");
                notifyNetworkChanged();
            }
        }
    }

    /**
     * Prefers the server's text. Example: chooseMsg("", "Game over") returns "Game over", and
     * chooseMsg("Server busy", "Game over") returns "Server busy".
     */
    public String chooseMsg(String str1, String str2) {
        if (!TextUtils.isEmpty(str1)) {
            return str1;
        } else {
            return str2;
        }
    }

    /**
     * Posts ReconnectAccessTask after 2000 ms, replacing any pending run of it.
     */
    protected void scheduleReconnectAccess() {
        Logger.d("HmcpVideoView", "===reconnectAccess ====");
        if (mainHandler != null) {
            mainHandler.removeCallbacks(reconnectAccessTask);
            mainHandler.postDelayed(reconnectAccessTask, 2000);
        }
    }

    protected void stopWebSocket() {
        if (webSocketManager != null) {
            webSocketManager.onStop();
        }
    }

    /**
     * Only sets the flag; resumeRender clears it and also calls refreshLayout.
     */
    protected void pauseRender() {
        renderPaused = true;
    }

    protected void resumeRender() {
        renderPaused = false;
        refreshLayout();
    }

    /**
     * Detaches and cancels any running countdown toast.
     */
    protected void stopCountDown() {
        Logger.i("HmcpVideoView", "===stopCountDown===>");
        clearCountDownToast();
    }

    /**
     * Entry point for server messages. Type-2 messages carry an operation code that drives state
     * and UI, and every other type is forwarded to the host or to the resend list. Exceptions
     * while handling the payload are caught and printed, so a malformed payload is dropped without
     * stopping the view.
     */
    @Override
    public void handleMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The outer text is parsed before the try block, so only payload handling is covered by
        // the catch below.
        com.privilin.hmcp.beans.Message message = JSON.parseObject(text, com.privilin.hmcp.beans.Message.class);
        Logger.d("HmcpVideoView", "handleMessage: " + text);
        try {
            if (message.type == 2) {
                String payload = message.payload;
                JSONObject jsonObject = JSONObject.parseObject(payload);
                if (jsonObject.containsKey(JSON_TAG_OPERATION)) {
                    Integer operation = jsonObject.getInteger(JSON_TAG_OPERATION);
                    String errorCode = jsonObject.getString(JSON_TAG_ERROR_CODE);
                    jsonObject.getString(JSON_TAG_MESSAGE);
                    String errorMsg = jsonObject.getString(JSON_TAG_ERROR_MESSAGE);
                    Logger.d("HmcpVideoView", "error code: " + errorCode + "  msg: " + errorMsg);
                    Analytics.reportEventData("12054", "2:" + operation);
                    switch (operation) {
                        // Queue position update. Example: with queueIndex 0 an index of 12 is
                        // shown; a later 15 is ignored; a later 9 replaces it. With a timeStr the
                        // wait-time template is filled with it, otherwise the plain wait message
                        // is used.
                        case OPERATION_INTERVAL_TIME: {
                            SceneReporter.reportNeedWait(getContext(), playerListener);
                            CommonPayload commonPayload = JSON.parseObject(payload, CommonPayload.class);
                            if (commonPayload != null && commonPayload.data != null
                                    && (queueIndex == 0 || commonPayload.data.index < queueIndex)) {
                                queueIndex = commonPayload.data.index;
                                String timeStr = commonPayload.data.timeStr;
                                String tip = !TextUtils.isEmpty(timeStr)
                                        ? StringFormatUtils.fillTemplate(chooseMsg(errorMsg,
                                        getTipWithArg("prompt_wait_man_time", String.valueOf(queueIndex))), timeStr)
                                        : chooseMsg(errorMsg, getTipWithArg("prompt_wait_message", String.valueOf(queueIndex)));
                                playState = STATE_SHOW_PROMPT;
                                showPrompt(tip, OPERATION_INTERVAL_TIME);
                            }
                            break;
                        }
                        // The server dropped the player, which is reported to the host as the
                        // no-operation scene; the prompt uses the no-input level so its button
                        // only hides the prompt.
                        case OPERATION_KICKED:
                            playState = STATE_SHOW_PROMPT;
                            cloudServiceReady = false;
                            if (!errorShown) {
                                showRetryPrompt("toast_no_input", errorCode, OPERATION_TOAST_NO_INPUT, errorMsg);
                                errorShown = true;
                            }
                            sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                                    getContext().getString(R.string.privilin_hmcp_scene_no_operation));
                            break;
                        // showRetryPrompt sets playState to STATE_SHOW_PROMPT itself, so the
                        // assignment here is overwritten when the prompt is shown.
                        case OPERATION_HMCP_ERROR:
                            playState = STATE_PLAYING;
                            Logger.w("HmcpVideoView", "==OPERATION_HMCP_ERROR===");
                            if (!errorShown) {
                                showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                                errorShown = true;
                            }
                            sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                                    getContext().getString(R.string.privilin_hmcp_scene_instance_err));
                            break;
                        // A server-ended session is terminal: it releases everything and reports
                        // the time-limit stop. Otherwise the payload only warns, through finishTip
                        // and a timeout scene, and the game continues.
                        case OPERATION_GAME_OVER: {
                            PlayStreamPayloadData data = JSONObject.parseObject(payload, PlayStreamPayload.class).data;
                            if (data != null) {
                                if (data.finishByServer) {
                                    playState = STATE_GAME_OVER;
                                    if (!errorShown) {
                                        showPrompt(chooseMsg(errorMsg, getTip("prompt_game_over")), OPERATION_GAME_OVER);
                                        errorShown = true;
                                    }
                                    releaseResources();
                                    sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                                            getContext().getString(R.string.privilin_hmcp_scene_time_limit));
                                    break;
                                }
                                showToast(data.finishTip);
                                sendTimeoutScene((System.currentTimeMillis() - playStartTime) / 1000);
                            }
                            break;
                        }
                        // Stream addresses have arrived, so the startup timeout is cancelled. The
                        // confirm dialog is kept when currentNetType is 0
                        // (ConnectivityManager.TYPE_MOBILE), so the mobile-data warning stays
                        // visible.
                        case OPERATION_STREAM_URL: {
                            Logger.d("HmcpVideoView", "timeframe--OPERATION_STREAM_URL---5===" + payload);
                            cancelTimeOutTimer();
                            if (currentNetType != 0) {
                                dismissConfirmDialog();
                            }
                            PlayStreamPayload streamPayload = JSON.parseObject(payload, PlayStreamPayload.class);
                            // A stream prepared earlier with prepareState 1 was muted and paused;
                            // this message unmutes it, resumes rendering and moves it to state 3.
                            if (prepareState == 1) {
                                turnOnSound();
                                resumeRender();
                                hideLoading();
                                prepareState = 3;
                            }
                            Logger.d("HmcpVideoView", "timeframe--OPERATION_STREAM_URL---5===" + connectState);
                            // Only a fresh connection (connectState DEFAULT) takes new URLs; a
                            // stream that is already prepared or playing ignores them.
                            if (streamPayload != null && streamPayload.data != null && connectState == STATE_DEFAULT) {
                                playPreparation(3, streamPayload.data);
                            }
                            break;
                        }
                        // The server offers a queue place. Confirming asks the loader for a cloud
                        // service again with (1, 0); cancelling only reports analytics.
                        case OPERATION_QUEUE: {
                            SceneReporter.reportStartWait(getContext(), playerListener);
                            hideLoading();
                            playState = STATE_DEFAULT;
                            cloudServiceReady = false;
                            cancelTimeOutTimer();
                            CommonPayload commonPayload = JSON.parseObject(payload, CommonPayload.class);
                            if (commonPayload != null && commonPayload.data != null) {
                                showConfirmDialog(getTipWithArg("toast_wait_choose", "" + commonPayload.data.index),
                                        getResources().getString(R.string.privilin_hmcp_confirm),
                                        getResources().getString(R.string.privilin_hmcp_cancel));
                                if (confirmDialog != null) {
                                    confirmDialog.setCallback(new ConfirmDialog2.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            if (libraryLoader != null) {
                                                libraryLoader.getCloudService(1, 0);
                                            }
                                            Analytics.reportEvent("12019");
                                            Logger.d("HmcpVideoView", "onYesClick()  msg: ");
                                            playState = STATE_SHOW_PROMPT;
                                        }

                                        @Override
                                        public void onCancel() {
                                            Analytics.reportEvent("10039");
                                        }
                                    });
                                }
                            }
                            break;
                        }
                        // Queue refused: the socket is reset and a prompt with the refusal level
                        // is shown.
                        case OPERATION_REFUSE_QUEUE:
                            playState = STATE_SHOW_PROMPT;
                            cloudServiceReady = false;
                            cancelTimeOutTimer();
                            dismissConfirmDialog();
                            disconnectWebSocket();
                            showPrompt(chooseMsg(errorMsg, getTip("toast_wait_tooMany")), operation.intValue());
                            break;
                        // After an instance crash, cloudServiceState is marked prepared so the
                        // next stream payload goes straight to playback; pending refreshes are
                        // dropped.
                        case OPERATION_INSTANCE_CRASH:
                            cloudServiceState = STATE_CLOUD_SERVICE_PREPARED;
                            cancelRefreshTokenTask();
                            clearPendingTasks();
                            break;
                        // In the waiting, initiating and token-refresh cases streamResolution is
                        // cleared, so the next resolution scene reports an empty source rate.
                        case OPERATION_WAITING:
                            playState = STATE_SHOW_PROMPT;
                            showPrompt(chooseMsg(errorMsg, getTip("toast_instance_apply")), operation.intValue());
                            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_wait), null);
                            streamResolution = null;
                            break;
                        case OPERATION_INSTANCE_INITIATING:
                            Logger.w("HmcpVideoView", "timeframe--OPERATION_INSTANCE_INITIATING---10");
                            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_wait), null);
                            streamResolution = null;
                            break;
                        case OPERATION_REFRESH_STOKEN:
                            playState = STATE_DEFAULT;
                            showInitialLoading();
                            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_wait), null);
                            streamResolution = null;
                            break;
                        case OPERATION_SWITCHING_RESOLUTION:
                            Logger.d("HmcpVideoView",
                                    "timeframe===================OPERATION_SWITCHING_RESOLUTION===============");
                            break;
                        case OPERATION_RESUME_SAAS_SERVER:
                            Logger.i("HmcpVideoView",
                                    "===================OPERATION_RESUME_SAAS_SERVER===============");
                            break;
                        // During play only a toast warns about the coming pause; before play
                        // starts a blocking prompt is shown instead.
                        case OPERATION_READY_PAUSE_SAAS_SERVER: {
                            PauseServicePayload pausePayload = JSON.parseObject(payload, PauseServicePayload.class);
                            String timeStr = pausePayload != null && pausePayload.data != null ? pausePayload.data.timeStr : "";
                            if (playState == STATE_PLAYING) {
                                showToast(StringFormatUtils.formatText(getTipWithArg("toast_saas_ready_to_stop", timeStr)));
                            } else {
                                playState = STATE_SHOW_PROMPT;
                                showPrompt(chooseMsg(errorMsg, getTip("tips_saas_to_stop")), operation.intValue());
                            }
                            sendWaitScene(getContext().getString(R.string.privilin_hmcp_scene_soon));
                            break;
                        }
                        case OPERATION_PAUSE_SAAS_SERVER:
                            if (playState != STATE_PLAYING) {
                                playState = STATE_SHOW_PROMPT;
                                showPrompt(chooseMsg(errorMsg, getTip("tips_saas_to_stop")), operation.intValue());
                                sendWaitScene(getContext().getString(R.string.privilin_hmcp_scene_soon));
                            }
                            break;
                        // Marks the service paused so the instance socket closing afterwards does
                        // not start a reconnect; the prompt shows the end time from the payload.
                        case OPERATION_PAUSED_SAAS_SERVER: {
                            saasPaused = true;
                            StopServicePayload stopPayload = JSON.parseObject(payload, StopServicePayload.class);
                            if (stopPayload != null && stopPayload.data != null) {
                                String tip = StringFormatUtils.fillTemplate(getTip("tips_saas_already_stopped"),
                                        stopPayload.data.endTimeText);
                                playState = STATE_SHOW_PROMPT;
                                showPrompt(chooseMsg(errorMsg, tip), operation.intValue());
                                clearPendingTasks();
                            }
                            sendWaitScene(getContext().getString(R.string.privilin_hmcp_scene_start));
                            break;
                        }
                        case OPERATION_GAME_CRASH:
                            Logger.w("HmcpVideoView", "==OPERATION_GAME_CRASH===");
                            sendGameRestartScene();
                            break;
                        case OPERATION_GAME_RESTART:
                            Logger.w("HmcpVideoView", "==OPERATION_GAME_RESTART===");
                            sendGameRestartScene();
                            break;
                        // Terminal: resources are released before the exit dialog, whose button
                        // calls onExitGame.
                        case OPERATION_OPEN_MORE_SAME_GAME:
                            playState = STATE_GAME_OVER;
                            releaseResources();
                            if (!errorShown) {
                                showExitDialog(chooseMsg(errorMsg, getTip("toast_open_same_game")));
                                errorShown = true;
                            }
                            sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                                    getContext().getString(R.string.privilin_hmcp_scene_multi_inst));
                            break;
                        case OPERATION_FORCED_OFFLINE:
                            playState = STATE_GAME_OVER;
                            releaseResources();
                            if (!errorShown) {
                                showPrompt(chooseMsg(errorMsg, getTip("tips_forced_offline_action")), operation.intValue());
                                errorShown = true;
                            }
                            sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                                    getContext().getString(R.string.privilin_hmcp_scene_token_expire));
                            break;
                        // Unlike HMCP_ERROR this case has no errorShown check, so every such
                        // message opens the prompt again.
                        case OPERATION_GAME_ARCHIVING:
                            playState = STATE_PLAYING;
                            Logger.w("HmcpVideoView", "==OPERATION_GAME_ARCHIVING===");
                            showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                            sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                                    getContext().getString(R.string.privilin_hmcp_scene_instance_err));
                            break;
                        // ahead is in seconds. Example: ahead 60 with countDown true starts a
                        // 60000 ms countdown; otherwise 60000 ms is formatted with timeFormat and
                        // put into the formatter template as a one-off toast.
                        case OPERATION_GAME_TIME_COUNT_DOWN: {
                            PlayStreamPayloadData data = JSONObject.parseObject(payload, PlayStreamPayload.class).data;
                            if (data != null) {
                                stopCountDown();
                                if (data.countDown) {
                                    showCountDownToast(data.ahead * 1000, data.formatter);
                                    break;
                                }
                                String time = StringFormatUtils.formatDuration(timeFormat, data.ahead * 1000);
                                String tip = StringFormatUtils.fillTemplate(data.formatter, time);
                                Logger.i("HmcpVideoView", "===showPlayingTime==operation==" + tip);
                                showToast(tip);
                            }
                            break;
                        }
                        case OPERATION_GAME_TIME_UPDATE: {
                            PlayStreamPayloadData data = JSONObject.parseObject(payload, PlayStreamPayload.class).data;
                            if (data != null && !TextUtils.isEmpty(data.tip)) {
                                stopCountDown();
                                showToast(data.tip);
                            }
                            break;
                        }
                        // Only when the host asked for play time to be shown; playingTime seconds
                        // are converted to milliseconds for the game-over toast.
                        case OPERATION_GAME_TIME_HIGHLIGHT:
                            if (isShowTime) {
                                PlayStreamPayloadData data = JSON.parseObject(payload, PlayStreamPayload.class).data;
                                if (data != null) {
                                    showGameOverToast(data.playingTime * 1000);
                                }
                            }
                            break;
                        case OPERATION_DEBUG_SWITCH:
                            Logger.d("HmcpVideoView",
                                    "===================OPERATION_DEBUG_SWITCH===============");
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Non-control messages are logged with the "1:" prefix, against "2:" for
                // operations.
                Analytics.reportEventData("12054", "1:" + message);
                forwardMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the parent's release first, then also stops any countdown toast so it does not outlive
     * the player.
     */
    @Override
    protected void onPlayerReleased() {
        super.onPlayerReleased();
        stopCountDown();
    }

    /**
     * Setting the field to null lets onGetCloudServiceSuccess always start a fresh timer.
     */
    protected void cancelTimeOutTimer() {
        if (timeOutTimer != null) {
            Logger.d("mTimeOutTask", "cleanTimer");
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }

    /**
     * Ends the remote session: the token refresh is cancelled before the socket reset so no
     * refresh runs on a closed socket, then the cloud service is stopped and the timer and pending
     * tasks are cleared.
     */
    protected void releaseResources() {
        Logger.i("HmcpVideoView", "==release===");
        Analytics.reportEventData("12053", "1");
        cancelRefreshTokenTask();
        disconnectWebSocket();
        if (libraryLoader != null) {
            libraryLoader.stopCloudService();
        }
        cancelTimeOutTimer();
        clearPendingTasks();
    }

    /**
     * Called once both the stream payload and the grant are in. On a first grant with a measured
     * bitRate it switches resolution, passing bitRate as the priority argument; otherwise it
     * connects right away, provided the intro dialog is gone.
     */
    protected void syncSpeedVsPlay() {
        Logger.w("HmcpVideoView", isFirstGetCloudService + ":" + playState + "--------------- = syncSpeedVsPlay = " + bitRate
                + "=curConnectState=" + connectState);

        if (connectState != STATE_CONNECT_PREPARED || playState == STATE_GAME_OVER) {
            return;
        }

        if (bitRate > 0 && isFirstGetCloudService) {
            onSwitchResolution(-16711936, selectedResolution, bitRate);
        } else {
            if (videoDialog == null) {
                connectAndPlay();
            }
        }
    }

    /**
     * Posts DialogReconnectTask after 2000 ms, replacing any pending run of it.
     */
    protected void scheduleReconnect() {
        Logger.d("HmcpVideoView", "===reconnectAccess ====");
        if (mainHandler != null) {
            Logger.d("HmcpVideoView", "===mHandler != null ====");
            mainHandler.removeCallbacks(dialogReconnectTask);
            mainHandler.postDelayed(dialogReconnectTask, 2000);
        }
    }

    /**
     * The connectivity receiver is registered only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i("HmcpVideoView", "=====onAttachedToWindow===========");
        registerNetworkReceiver();
    }

    public void onButtonClick(int id) {

    }

    /**
     * The retry button goes through handler code CLICK_BUTTON_REPLAY, which calls reconnection().
     */
    @Override
    public void onClick(View view) {
        Logger.i("HmcpVideoView", "onClick");
        if (view.getId() == R.id.btnRetry) {
            handler.sendEmptyMessage(CLICK_BUTTON_REPLAY);
        }
    }

    /**
     * Cancels the startup timer and then runs stop(), which ends the session and releases the
     * managers.
     */
    public void onDestroy() {
        cancelTimeOutTimer();
        stop();
    }

    /**
     * Hides prompts, drops the connectivity receiver and flushes queued analytics events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i("HmcpVideoView", "=====onDetachedFromWindow===========");
        hidePrompt();
        unregisterNetworkReceiver();
        Analytics.flush();
    }

    /**
     * Tells the host to leave by sending a type-4 message with code 100 and the current user id;
     * nothing is sent without a listener.
     */
    @Override
    public void onExitGame() {
        if (playerListener != null) {
            com.privilin.hmcp.beans.Message message = new com.privilin.hmcp.beans.Message();
            message.type = 4;
            MessagePayload messagePayload = new MessagePayload();
            messagePayload.code = 100;
            messagePayload.uid = userId;
            messagePayload.description = "Exit Privilin cloud";
            message.payload = messagePayload.toString();

            playerListener.onMessage(message);
        }
    }

    /**
     * The first frame proves the connection works, so refreshCount is reset and a later outage
     * again gets the full set of refresh attempts.
     */
    @Override
    public void onFirstFrameArrival() {
        playState = STATE_PLAYING;
        startStastics(fpsPeriod, bandWidthPeriod, bandWidthPeak, decodeTimePeriod);
        refreshCount = 0;
        super.onFirstFrameArrival();

    }

    /**
     * Terminal: after this, the refresh and reconnect tasks return early because playState is
     * STATE_GAME_OVER.
     */
    @Override
    public void onGameOver() {
        Logger.i("HmcpVideoView", "==onGameOver===");
        playState = STATE_GAME_OVER;
        showPrompt(getTip("prompt_game_over"), OPERATION_GAME_OVER);
        releaseResources();
    }

    /**
     * Records the granted instance and works with playPreparation so that whichever arrives second
     * starts playback. If the stream is already prepared it calls syncSpeedVsPlay and moves
     * connectState to PLAYING; otherwise it marks cloudServiceState prepared for playPreparation
     * to act on.
     */
    @Override
    public void onGetCloudServiceSuccess(String instanceState, boolean isNeedShowToast, String defaultResolutionId) {

        Logger.i("HmcpVideoView", "==onGetCloudServiceSuccess===" + instanceState + "====isNeedShowToast===" + isNeedShowToast + " ===mBitRate = " + bitRate);

        // Starts a 30-second single-tick timer, restarted on every grant; if no stream message or
        // playPreparation cancels it first, onFinish sends TIMER_RUN.
        if (isNeedShowToast) {
            if (timeOutTimer == null) {
                Logger.d("mTimeOutTask", "schedule!");
                timeOutTimer = new TimeOutTimer(30 * 1000, 30 * 1000);
                timeOutTimer.start();
            } else {
                cancelTimeOutTimer();
                Logger.d("mTimeOutTask", "schedule");

                timeOutTimer = new TimeOutTimer(30 * 1000, 30 * 1000);
                timeOutTimer.start();
            }
        }

        cloudServiceId = instanceState;
        cloudServiceReady = true;
        isFirstGetCloudService = isNeedShowToast;
        if (connectState == STATE_CONNECT_PREPARED) {
            syncSpeedVsPlay();
            connectState = STATE_PLAYING;
        } else {
            cloudServiceState = STATE_CLOUD_SERVICE_PREPARED;
        }
        // A default resolution from the server replaces resolutionId and selects it from the
        // manager's resolution list without showing the settings preference.
        if (!TextUtils.isEmpty(defaultResolutionId)) {
            resolutionId = defaultResolutionId;

            final String defaultResolutionIdTemp = resolutionId;

            setResolutionList(hmcpManager.getResolutionDatas(), defaultResolutionIdTemp,false);
        }
    }

    public void onInstanceConnected() {

    }

    /**
     * In portrait the view is forced into a square whose side is the screen height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ScreenOrientation.PORTRAIT == screenOrientation) {
            int screenSize = ScreenUtils2.getScreenHeight(getContext());
            setMeasuredDimension(screenSize, screenSize);
        }
    }

    /**
     * Mutes audio and releases the wake lock while the host is paused; onResume reverses both.
     */
    public void onPause() {
        Logger.i("HmcpVideoView", "===onPause====");
        turnOffSound();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * Meta info is applied only for the operation value this view itself uses when querying the
     * manager; other requests are ignored.
     */
    @Override
    public void onReceiveMetaInfos(int operation, HashMap<String, String> tips, List<TipsInfo> tipsLoop,
                                   List<ResolutionInfo> resolutionInfos,
                                   List<IntroImageInfo> introImageInfos) {
        Logger.w("HmcpVideoView", "--------------onReceiveMetaInfos--------" + appName);

        if (operation == -16711936) {
            // 处理返回的数据
            setMetaInfos(tips, tipsLoop, resolutionInfos, introImageInfos);
        }
    }

    /**
     * Reacts to request results from the loader: -1 is a failed access connection, 0 a successful
     * one, 102 a rate rejection, 201 a resolution credit report, and 999 a server error.
     */
    @Override
    public void onResponse(int state, String message) {
        switch (state) {
            case -1:
                if (networkAvailable) {
                    // Example: while reconnectCount is below 5 a reconnect runs 2 s later, but
                    // only when playState is at most STATE_PLAYING; the sixth failure releases
                    // resources and shows the timeout prompt. Nothing happens while offline,
                    // because the network receiver handles that case.
                    if (reconnectCount < maxRetryCount) {
                        Logger.d("HmcpVideoView", "--------------connect2Access---------refresh after 1s--");
                        if (playState <= STATE_PLAYING) {
                            scheduleReconnectAccess();
                        }
                    } else {
                        // The error code gets the instance id appended when one is known, for
                        // example 100099001-42 for instance 42.
                        String errorCode = "100099001";
                        if (!TextUtils.isEmpty(cloudServiceId)) {
                            errorCode += "-" + cloudServiceId;
                        }
                        releaseResources();
                        showRetryPrompt("prompt_hmcp_error", errorCode, getResources().getString(R.string.privilin_hmcp_net_timeout));
                        Analytics.reportEvent("12050");
                    }
                }
                break;
            // Access connected: the reconnect counter starts over and a cloud-service refresh runs
            // at once.
            case 0:
                Logger.d("HmcpVideoView", "--------------connect2Access---------refreshStoken--");

                reconnectCount = 0;
                connectAccess(0);
                break;
            // Only the configured low-bit-rate message stops the session with the minimum-rate
            // prompt; other 102 messages are ignored.
            case 102:
                if (message.equals(AppConfig.lowBitRateMessage)) {
                    showErrorPrompt(getTip("toast_speed_lower_bitrate"), "100099003", 0);
                    sendStopScene(0, getContext().getString(R.string.privilin_hmcp_scene_start_less_minimum));
                }
                break;
            case 201:
                sendCredScene();
                break;
            case 999:
                if ("SERVER_ERROR".equals(message)) {
                    hidePrompt();
                    hideLoading();
                    showErrorPrompt(getResources().getString(R.string.privilin_hmcp_net_error), "100211001", 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears connectState, including the GAME_OVER left by onStop, so rePlay can run when the host
     * comes back.
     */
    public void onRestart() {
        Logger.i("HmcpVideoView", "===onRestart ====");
        connectState = STATE_DEFAULT;
        if (playState <= STATE_PLAYING) {
            rePlay();
        }
    }

    /**
     * Reacquires the wake lock released in onPause.
     */
    public void onResume() {
        Logger.i("HmcpVideoView", "===onResume====");
        turnOnSound();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    public void onStart() {
    }

    /**
     * Makes connectState GAME_OVER, which stops refreshes, before releasing the player.
     */
    public void onStop() {
        connectState = STATE_GAME_OVER;
        release(true);
    }

    /**
     * Switches to rateInfo while playing: the state is reset and the socket stopped, then the
     * loader requests the new resolution with the given priority. The progress view appears only
     * for a manual switch with priority 0. A scene reports the old and new peak rates, and a
     * manual switch refreshes bitRate.
     */
    @Override
    public void onSwitchResolution(int operation, ResolutionInfo rateInfo, int priority) {
        if (operation != -16711936) {
            return;
        }
        // Also returns during the intro phase, when cloudServiceState is still DEFAULT or
        // prepared.
        if (cloudServiceState != STATE_PLAYING) {
            Logger.i("HmcpVideoView", "onSwitchResolution not play");
            return;
        }
        if (rateInfo != null) {
            resetState();
            selectedResolution = rateInfo;

            stopWebSocket();
            if (libraryLoader != null) {
                switchingResolution = true;
                libraryLoader.switchResolution(rateInfo.id, priority);
            }
            stopCountDown();
            if (tips != null && !autoSwitching && priority == 0) {
                showSwitchingResView(tips.get("toast_doing_change_rate"), false);
            }


            String oldBitRate = "";
            if (streamResolution != null) {
                String videoBitRate = streamResolution.bitRate;
                String id = streamResolution.id;
                oldBitRate = streamResolution.peakBitRate;

            }


            JSONObject jsonObject = new JSONObject();
            jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_source), oldBitRate);
            jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_des), rateInfo.peakBitRate);
            jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_method), autoSwitching ? 1 : 0);
            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_crst), jsonObject.toJSONString());

            // autoSwitching is consumed here and reset to false, so it covers only a single
            // switch.
            if (!autoSwitching) {
                bitRate = getCurrentBitRate();
            }
            Logger.w("HmcpVideoView", "onSwitchResolution mBitRate = " + bitRate);

            autoSwitching = false;
        }
    }

    /**
     * User-requested switch. Before play has started it only reports a credit scene with result 0
     * and does not change anything.
     */
    public void onSwitchResolution(String id) {
        // Returns only when neither the cloud nor the connection state is PLAYING; one of them
        // being PLAYING is enough to continue.
        if (cloudServiceState != STATE_PLAYING && connectState != STATE_PLAYING) {
            sendCredScene();
            Logger.i("HmcpVideoView", "onSwitchResolution ConnectState not playing");
            return;
        }

        if (playState != STATE_PLAYING) {
            sendCredScene();
            Logger.i("HmcpVideoView", "onSwitchResolution playState not playing");
            return;
        }
        setResolution(id, true);
    }

    /**
     * Reports the current resolution id and peak rate with result 0; selectedResolution has to be
     * set before this runs.
     */
    private void sendCredScene() {
        String oldBitRate = "";
        if (streamResolution != null) {
            oldBitRate = streamResolution.peakBitRate;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_result), 0);
        jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_cur_id), selectedResolution.id);
        jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_cur_rate), oldBitRate);
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_cred), jsonObject.toJSONString());
    }

    /**
     * Forwards touches as mouse events only while the player is playing, and returns true only in
     * that case so that other touches reach the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isVisible = false;
        if (isPlaying()) {
            int actionMask = MotionEventCompat.getActionMasked(event);
            int type = 0;
            TouchPoint point = null;

            switch (actionMask) {
                // Types sent to the server: 1 press, 2 release, 3 move.
                case MotionEvent.ACTION_DOWN: {
                    point = getTouchPoint(event);
                    type = 1;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    point = getTouchPoint(event);
                    type = 2;
                    // The lifted pointer is removed so that a later cancel does not release it a
                    // second time.
                    int pointerId = event.getPointerId(event.getActionIndex());
                    if (touchPoints.containsKey(pointerId)) {
                        touchPoints.remove(pointerId);
                    }
                    break;
                }
                // Releases every pointer recorded by earlier moves, one event each. A pointer that
                // went down but never moved is not in the map and gets no release.
                case MotionEvent.ACTION_CANCEL: {
                    Logger.i("HmcpVideoView", "ACTION_CANCEL " + MotionEventCompat.getActionIndex(event));
                    point = null;
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        int pointerId = event.getPointerId(i);
                        if (touchPoints.containsKey(pointerId)) {
                            point = touchPoints.get(pointerId);
                            type = 2;
                            sendMouseEvent(type, point);
                            touchPoints.remove(pointerId);
                        }
                    }
                    break;
                }
                // Secondary pointers send press and release for the pointer at the action index,
                // without touching the map.
                case MotionEvent.ACTION_POINTER_DOWN:
                    point = getTouchPoint(event);
                    type = 1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    point = getTouchPoint(event);
                    type = 2;
                    break;

                // Every active pointer is sent and stored on each move; an exception from a
                // pointer index abandons the rest of that event.
                case MotionEvent.ACTION_MOVE: {
                    try {
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            int pointerId = event.getPointerId(i);
                            point = getTouchPoint(event, i);
                            type = 3;
                            sendMouseEvent(type, point);
                            touchPoints.put(pointerId, point);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }

            // in move action,send all point,
            // but in other action,just send the updated point in event.
            if (actionMask != MotionEvent.ACTION_MOVE && actionMask != MotionEvent.ACTION_CANCEL) {
                sendMouseEvent(type, point);
            }

            isVisible = true;
        }
        return isVisible;
    }

    /**
     * Uses the pointer that caused the current action.
     */
    private TouchPoint getTouchPoint(MotionEvent event) {
        return getTouchPoint(event, MotionEventCompat.getActionIndex(event));
    }

    /**
     * Turns a raw touch into ratios of the render view's measured size, offset by the view's
     * position. In portrait the video is rotated, so x comes from the raw y and y is the inverted
     * raw x. Example (portrait, 1000x500 view at 0,0, touch x=100, y=250): xRatio 0.25, yRatio
     * (500-100)/500 = 0.8.
     */
    private TouchPoint getTouchPoint(MotionEvent event, int index) {

        float x = MotionEventCompat.getX(event, index);
        float y = MotionEventCompat.getY(event, index);

        Point screenSize = new Point();
        screenSize.x = renderView.getView().getMeasuredWidth();
        screenSize.y = renderView.getView().getMeasuredHeight();
        float marginLeft = renderView.getView().getX();
        float marginTop = renderView.getView().getY();

        float xRatio = 0;
        float yRatio = 0;

        Logger.w("HmcpVideoView", marginLeft + ", " + marginTop + ", " + x + ", " + y + ", " + screenSize.x + ", " + screenSize.y);

        if (screenOrientation == ScreenOrientation.PORTRAIT) {
            xRatio = (y - marginLeft) / screenSize.x;
            yRatio = ((screenSize.y - (x - marginTop)) / screenSize.y);

            xRatio = xRatio * 100f / 100.f;
            yRatio = yRatio * 100f / 100.f;
        } else {
            // Landscape example: view at x=100 with width 1000, touch at x=600 gives
            // (600-100)/1000 = 0.5.
            xRatio = (x - marginLeft) / screenSize.x;
            yRatio = (y - marginTop) / screenSize.y;

            xRatio = xRatio * 100f / 100.f;
            yRatio = yRatio * 100f / 100.f;
        }

        TouchPoint point = new TouchPoint();
        point.xRatio = clampRatio(xRatio);
        point.yRatio = clampRatio(yRatio);

        return point;
    }

    /**
     * Starts a session from a bundle. Launch fields are read only when no session is active (empty
     * appName) and extras exist; missing keys default to an empty payStr, a speed of -1 (test
     * needed) and archived true.
     */
    public void play(Bundle extras) {
        if (extras != null) {
            bundleOrientation = (ScreenOrientation) extras.getSerializable("orientation");
            Logger.i("MiguLoadingView", "mOrientation=" + screenOrientation);
        }
        if (!TextUtils.isEmpty(appName) || extras == null) {
            return;
        }

        screenOrientation = (ScreenOrientation) extras.getSerializable("orientation");
        playTime = extras.getInt("playTime");
        priority = extras.getInt("priority");
        appId = extras.getInt("appId");
        appName = extras.getString("appName");
        appChannel = extras.getString("appChannel");
        cToken = extras.getString("cToken");
        extraId = extras.getString("extraId");
        protoData = extras.getString(PAY_PROTO_DATA);
        isShowTime = extras.getBoolean(IS_SHOW_TIME);

        if (extras.containsKey(PAY_STR)) {
            payStr = extras.getString(PAY_STR);
        } else {
            payStr = "";
        }
        if (extras.containsKey(INTERNET_SPEED)) {
            internetSpeed = extras.getInt(INTERNET_SPEED);
        } else {
            internetSpeed = -1;
        }
        if (extras.containsKey(ARCHIVED)) {
            archived = extras.getBoolean(ARCHIVED);
        } else {
            archived = true;
        }
        fpsPeriod = extras.getInt(FPS_PERIOD);
        bandWidthPeriod = extras.getInt(BAND_WIDTH_PERIOD);
        bandWidthPeak = extras.getInt(BAND_WIDTH_PEAK);
        decodeTimePeriod = extras.getInt(DECODE_TIME_PERIOD);

        // only the keys are logged, the bundle carries the client token
        Logger.d("HmcpVideoView", String.valueOf(extras.keySet()));

        this.startPlay();
    }

    /**
     * Convenience overloads: a missing speed becomes -1 (run a speed test) and a missing payStr
     * becomes the empty string.
     */
    public void play(ScreenOrientation orientation, int playTime, int priority, int appID, String appName,
                     String cToken, String extraId) {
        play(orientation, playTime, priority, appID, appName, cToken,
                extraId, -1.0F, "");
    }

    public void play(ScreenOrientation orientation, int playTime, int priority, int appID, String appName,
                     String cToken, String extraId, float internetSpeed) {
        play(orientation, playTime, priority, appID, appName, cToken,
                extraId, internetSpeed, "");
    }

    public void play(ScreenOrientation orientation, int playTime, int priority, int appID, String appName,
                     String cToken, String extraId, String payStr) {
        play(orientation, playTime, priority, appID, appName, cToken,
                extraId, -1, payStr);
    }

    /**
     * A non-empty appName marks an active session, so paths that restart (network recovery, retry
     * prompts) blank appName before calling here. archived is always true on this path.
     */
    public void play(ScreenOrientation orientation, int playTime, int priority, int appID, String appName,
                     String cToken, String extraId, float internetSpeed, String payStr) {
        if (!TextUtils.isEmpty(this.appName)) {
            return;
        }
        screenOrientation = orientation;
        this.playTime = playTime;
        this.priority = priority;
        this.appId = appID;
        this.appName = appName;
        this.cToken = cToken;
        this.extraId = extraId;
        this.payStr = payStr;
        this.internetSpeed = internetSpeed;
        this.archived = true;

        this.startPlay();
    }

    /**
     * Plays fixed URLs without the server handshake: managers and tips are prepared, the URLs are
     * set, and connectAndPlay runs directly. The playPrepared flag is cleared first.
     */
    public void playForTesting(ScreenOrientation orientation, String videoUrl, String audioUrl, String inputUrl) {
        Logger.i("HmcpVideoView", "===playForTesting====");
        initManagers();
        if (tips == null || tipsInfos == null) {
            hmcpManager = HmcpManager.getInstance();
            setMetaInfos(hmcpManager.getTips(-16711936), hmcpManager.getTipsInfos(-16711936), hmcpManager.getResolutionDatas(), hmcpManager.getIntroImageInfos(-16711936));
        }
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
        this.inputUrl = inputUrl;
        screenOrientation = orientation;

        AppConfig.playPrepared = false;

        this.connectAndPlay();
    }

    /**
     * Stores the stream addresses and marks the connection prepared unless the game is over. If
     * the grant came first (cloudServiceState prepared), playback starts now. prepareState 1 mutes
     * and pauses rendering until OPERATION_STREAM_URL resumes it.
     */
    @Override
    public void playPreparation(int prepareState, PlayStreamPayloadData payload) {
        this.prepareState = prepareState;
        videoUrl = payload.videoUrl;
        audioUrl = payload.audioUrl;
        inputUrl = payload.inputUrl;
        // 上报串流直播地址
        Analytics.reportEventData("12044", videoUrl);

        if (this.connectState != STATE_GAME_OVER) {
            this.connectState = STATE_CONNECT_PREPARED;
        }
        Logger.d("HmcpVideoView", "playPreparation curCloudServiceState: " + this.cloudServiceState);
        if (this.cloudServiceState == STATE_CLOUD_SERVICE_PREPARED) {
            this.cloudServiceState = STATE_PLAYING;
            syncSpeedVsPlay();
        }
        if (prepareState == 1) {
            turnOffSound();
            pauseRender();
        }
        // The startup timeout is no longer needed once stream addresses exist.
        cancelTimeOutTimer();
    }

    /**
     * 连接断开时尝试重连
     */
    public void reconnection() {
        Logger.d("HmcpVideoView", "===reconnection ====");
        hidePrompt();
        hideNetworkErrorPrompt();
        if (playStarted) {
            resetLoading();
            showLoading();
        } else {
            showInitialLoading();
        }
        scheduleReconnect();
    }

    /**
     * Passes the message to the sender together with the current instance and user ids; without a
     * sender it is dropped and the listener is not called.
     */
    public void sendMessage(String message, MessageType type, OnSendMessageListener listener) {
        Logger.i("HmcpVideoView", "====sendMessage=====");
        if (messageSender != null) {
            messageSender.sendPayMessage(message, cloudServiceId, userId, type, listener);
        }
    }

    /**
     * 设置背景图片
     */
    public void setBackgroundId(int resId) {
        screenWidth = ScreenUtils2.getScreenWidth(getContext());
        screenHeight = ScreenUtils2.getScreenHeight(getContext());

        if (screenWidth >= screenHeight) { // 横屏
            Logger.w("HmcpVideoView", "setBackgroundId = ScreenOrientation.LANDSCAPE");
            screenOrientation = ScreenOrientation.LANDSCAPE;
        } else {
            screenOrientation = ScreenOrientation.PORTRAIT;
        }
        setOrientationAndLayout(screenOrientation,resId);
    }

    public void setConfigInfo(String configInfo) {
        Logger.i("HmcpVideoView", "===setConfigInfo====" + configInfo);
        this.configInfo = configInfo;
    }

    public void setHmcpPlayerListener(HmcpPlayerListener l) {
        playerListener = l;
    }

    /**
     * Always stores the tips. Once a session has an appName it also starts the speed test (no
     * speed supplied) or the speed/intro sync, and shows the intro image as background when that
     * image is already cached.
     */
    public void setMetaInfos(HashMap<String, String> tips, List<TipsInfo> tipsLoop, List<ResolutionInfo> resolutionInfos, List<IntroImageInfo> introImageInfos) {


        Logger.w("HmcpVideoView", "--------------setMetaInfos--------" + appName);
        this.tips = tips;
        this.tipsInfos = tipsLoop;

        if (TextUtils.isEmpty(appName)) {
            Logger.i("HmcpVideoView", "init ==setMetaInfos=== ");
            return;
        }
        if(-1==internetSpeed) {
            startSpeedTest();
        }else{
            syncSpeedAndVideo("===speed from app===PLAY_PREPARE = true",
                    "timeframe--===speed from app===PLAY_PREPARE = false");
        }
        if (introImageInfos != null && introImageInfos.size() > 0) {
            introImageInfo = introImageInfos.get(0);
            if (introImageInfo != null && !TextUtils.isEmpty(introImageInfo.getUrl())) {
                resetBackground();
                // A local tester, separate from the speedTester field, used only to check the file
                // cache.
                SpeedTester speedTester = new SpeedTester();
                boolean isVideoReady = speedTester.isFileCached(getContext(), introImageInfo.getUrl());
                if (isVideoReady) {
                    refreshLayout();
                    if (videoDialog == null || !videoDialog.videoReady) {
                        setBackgroundBitmap(getContext());
                    }
                }
            }
        } else {
            Logger.i("HmcpVideoView", "==setMetaInfos=== mIntroImageInfo is null");
        }
    }

    protected void setOnCountDownCompleteListener(CountDownToastView.OnCountDownCompleteListener listener) {
        Logger.i("HmcpVideoView", "===setOnCountDownCompleteListener====>>" + listener);
        countDownListener = listener;
    }

    /**
     * Copies the user id into the analytics module too, so events carry it from now on.
     */
    public void setUserInfo(UserInfo userInfo) {
        Logger.i("HmcpVideoView", "===setUserInfo====" + userInfo.toString());
        if (userInfo == null) {
            throw new RuntimeException(getContext().toString() + " must set userInfo");
        }
        this.userId = userInfo.userId;
        Analytics.userId = this.userId ;
        this.userInfo = userInfo;
    }

    public void sethideLoading() {
        hideLoading();
    }

    /**
     * Ends the session and shows an error prompt at the given level. Its button re-initialises the
     * manager and replays with the saved launch parameters; if init fails, the same prompt is
     * shown again.
     */
    public void showRetryPrompt(String titleKey, String errorCode, int level, String message) {
        Logger.i("HmcpVideoView", "====showRetryPrompt===mOrientation = " + screenOrientation);
        playState = STATE_SHOW_PROMPT;
        if (videoDialog != null && !videoDialog.videoReady) {
            dismissVideoDialog();
            hideLoading();
        }
        if (speedTester != null) {
            speedTester.stopped = true;
        }
        cancelRefreshTokenTask();
        resetState();
        clearPendingTasks();
        disconnectWebSocket();
        switchingResolution = false;
        cloudServiceReady = false;
        cancelTimeOutTimer();
        if (libraryLoader != null) {
            libraryLoader.stopCloudService();
        }
        String errorMessage = TextUtils.isEmpty(message) ? getTip(titleKey) : message;
        showPromptWithAction(errorMessage, errorCode, level, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.d("HmcpVideoView", "onClick");
                if (handler != null) {
                    handler.sendEmptyMessage(CLICK_BUTTON_NOINPUT);
                }

                showInitialLoading();
                if (libraryLoader == null) {
                    initManagers();
                }
                hmcpManager = HmcpManager.getInstance();
                hmcpManager.init(getContext(), new OnInitCallBackListener() {

                    @Override
                    public void success() {
                        // appName is blanked so the play() guard accepts the restart; the restart
                        // uses speed -1 and the empty payStr from the overload it calls.
                        String appNameTemp = appName;
                        appName = "";
                        setMetaInfos(hmcpManager.getTips(-16711936), hmcpManager.getTipsInfos(-16711936), hmcpManager.getResolutionDatas(), hmcpManager.getIntroImageInfos(-16711936));
                        play(screenOrientation, playTime, priority, appId, appNameTemp, cToken, extraId, -1f);
                    }

                    @Override
                    public void fail(String s) {
                            Logger.i("HmcpVideoView", "HmcpManager.init fail " + s);
                            showRetryPrompt(titleKey, errorCode, level, message);
                    }

                });
            }
        });
        if (videoDialog != null) {
            menuView.setMenuVisibility(View.GONE);
            isNetworkPromptShowing = false;
        }
        sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                getContext().getString(R.string.privilin_hmcp_scene_request_err));

    }

    /**
     * 加载数据失败，提示错误信息
     */
    @Override
    public void showRetryPrompt(final String titleKey, final String errorCode, final String message) {

        Logger.i("HmcpVideoView", "====showRetryPrompt===mOrientation = " + screenOrientation);
        playState = STATE_SHOW_PROMPT;
        if (videoDialog != null && !videoDialog.videoReady) {
            dismissVideoDialog();
            hideLoading();
        }
        if (speedTester != null) {
            speedTester.stopped = true;
        }
        cancelRefreshTokenTask();
        resetState();
        clearPendingTasks();
        disconnectWebSocket();
        switchingResolution = false;
        cloudServiceReady = false;
        cancelTimeOutTimer();
        if (libraryLoader != null) {
            libraryLoader.stopCloudService();
        }

        String errorMessage = TextUtils.isEmpty(message) ? getTip(titleKey) : message;

        showPromptWithAction(errorMessage, errorCode, 3, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (networkAvailable) {
                    hidePrompt();
                    showInitialLoading();
                    if (libraryLoader == null) {
                        initManagers();
                    }
                    hmcpManager = HmcpManager.getInstance();
                    hmcpManager.init(getContext(), new OnInitCallBackListener() {

                        @Override
                        public void success() {
                            String appNameTemp = appName;
                            appName = "";
                            setMetaInfos(hmcpManager.getTips(-16711936), hmcpManager.getTipsInfos(-16711936), hmcpManager.getResolutionDatas(), hmcpManager.getIntroImageInfos(-16711936));
                            hideLoading();
                            play(screenOrientation, playTime, priority, appId, appNameTemp, cToken, extraId, -1f);
                        }

                        @Override
                        public void fail(String s) {
                            Logger.i("HmcpVideoView", "HmcpManager.init fail " + s);
                            hideLoading();
                            showRetryPrompt(titleKey, errorCode, message);
                        }

                    });
                }
            }
        });
        if (videoDialog != null) {
            menuView.setMenuVisibility(View.GONE);
            isNetworkPromptShowing = false;
        }
        sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                getContext().getString(R.string.privilin_hmcp_scene_request_err));
    }

    /**
     * Native statistics start only when the fps and bandwidth values are non-negative;
     * decodePeriod is not checked.
     */
    public void startStastics(int fpsPeriod, int bandPeriod, int bandPeak, int decodePeriod) {
        if (fpsPeriod < 0 || bandPeriod < 0 || bandPeak < 0) {
            return;
        }
        IjkMediaPlayer.native_startStastics(fpsPeriod, bandPeriod, bandPeak, decodePeriod);
    }

    /**
     * Ends the session: appName null marks no session and stops network handling, the loader may
     * no longer connect, the speed test stops, and all managers are released.
     */
    public void stop() {
        Logger.i("HmcpVideoView", "timeframe====stop======");
        appName = null;
        Analytics.reportEventData("12053", "0");
        if (libraryLoader != null) {
            libraryLoader.setAllowConnect(false);
        }
        if (speedTester != null) {
            speedTester.stopped = true;
        }
        setSettingsViewVisibility(View.GONE);
        refreshLayout();
        unregisterNetworkReceiver();
        clearPendingTasks();
        quitManagers();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(null);
        }
    }

    /**
     * Zeroes the stored periods and restarts the native statistics with all zeros.
     */
    public void stopStastics() {
        fpsPeriod = 0;
        bandWidthPeriod = 0;
        bandWidthPeak = 0;
        decodeTimePeriod = 0;

        IjkMediaPlayer.native_startStastics(0, 0, 0, 0);
    }

    /**
     * Locks the settings view's visibility so it stays hidden.
     */
    public void hideResolutionSettingsView() {
        if (settingsView != null) {
            settingsView.visibilityLocked = true;
            settingsView.setSettingsViewVisibility(View.GONE);
        }
    }

    /**
     * Prepares a new session: it resets the per-session flags, stops any manager speed test,
     * builds fresh managers, checks the network, shows the intro dialog, then hands all launch
     * parameters to the loader. The loader receives the resolution, user and config info before
     * restoreParameters.
     */
    private void startPlay() {

        hmcpManager = HmcpManager.getInstance();
        errorShown = false;
        queueIndex = 0;
        if(HmcpManager.IsSpeedTesting) {
            Logger.d("HmcpVideoView", "network speed is testing, to stop");
            hmcpManager.stopSpeedTesting();
        }
        Analytics.bitRate = null;
        Analytics.playCount++;
        Analytics.reportEvent("10012");
        Logger.i("HmcpVideoView", "timeframe=====play======sdk current version =====develop-99fd2165");

        initManagers();

        if (tips == null || tipsInfos == null) {
            setMetaInfos(hmcpManager.getTips(-16711936), hmcpManager.getTipsInfos(-16711936), hmcpManager.getResolutionDatas(), hmcpManager.getIntroImageInfos(-16711936));
        }
        Analytics.extraId = extraId;
        AppConfig.playPrepared = false;

        Logger.d("HmcpVideoView", "currentNetType = getCurrentNetType()");
        // Offline, this call already shows the network error prompt through notifyNetworkChanged,
        // yet startup goes on below.
        currentNetType = getCurrentNetType();
        if (!networkAvailable) {
            Logger.i("HmcpVideoView", "===play Network unavailable====");
        }
        // stop ads
        HmcpManager.getInstance().stopAdvertDownload();

        showVideoDialog();

        if (libraryLoader != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("orientation", screenOrientation);
            extras.putInt("playTime", playTime);
            extras.putInt("priority", priority);
            extras.putInt("appId", appId);
            extras.putString("appName", appName);
            extras.putString("appChannel", appChannel);
            extras.putString("cToken", cToken);
            extras.putString("extraId", extraId);
            extras.putString("payStr", payStr);
            // A supplied speed replaces the measured rate. Example: internetSpeed 8.7f is sent as
            // 8, while -1 sends the current bitRate.
            extras.putInt("bitRate", internetSpeed == -1 ? bitRate : (int) internetSpeed);
            extras.putBoolean("archived", archived);
            extras.putString("protoData", protoData);
            libraryLoader.setResolution(resolutionId); // 设置分辨率
            libraryLoader.setUserInfo(userInfo);
            libraryLoader.setConfigInfo(configInfo);
            libraryLoader.restoreParameters(extras);
        }
        // The error listener is installed on each start, so every new player restarts the refresh
        // on failure.
        setErrorListener();
    }

    /**
     * Removes only the pending refresh; one that is already running is not stopped.
     */
    private void cancelRefreshTokenTask() {
        Logger.i("HmcpVideoView", "===cancelRefreshStokenTask====");
        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshTokenTask);
        }
    }

    /**
     * Stops the cloud service and then nulls all three managers, so later code must call
     * initManagers again, as the retry prompts do when libraryLoader is null.
     */
    private void quitManagers() {
        Logger.i("HmcpVideoView", "====quitManager======");
        if (libraryLoader != null) {
            Logger.i("HmcpVideoView", "====quitHmcpRequestManager==");
            libraryLoader.stopCloudService();
            libraryLoader = null;
        }

        if (messageSender != null) {
            Logger.i("HmcpVideoView", "====quitMessageManager==");
            messageSender.shutdown();
            messageSender = null;
        }

        if (webSocketManager != null) {
            Logger.i("HmcpVideoView", "====quitWebSocketManager==");
            webSocketManager.onReset();
            webSocketManager = null;
        }
    }

    /**
     * Starts the player and opens the instance input socket if it is not open yet. When that
     * socket closes, a refresh runs unless the service was paused or the game is over.
     */
    private void connectAndPlay() {
        Logger.i("HmcpVideoView", "====start2Play=====");
        if (webSocketManager == null) {
            return;
        }
        setStreamUrls(videoUrl, audioUrl);
        if (isFirstGetCloudService) {
            playStartTime = System.currentTimeMillis();
        }
        // Calls the host listener without a null check, so a listener has to be set by this point.
        playerListener.onSuccess();
        playStarted = true;
        if (webSocketManager.onCheck(WebSocketManager.ConnectionType.TYPE_INSTANCE)) {
            Logger.i("HmcpVideoView", "====start2Play====already connect start play==");
        } else {
            Logger.i("HmcpVideoView", "====start2Play====start connect instance==");

            Analytics.reportEvent("12085");

            webSocketManager.onResponse(inputUrl, new WebSocketManager.ConnectionCallback() {
                @Override
                public void onOpen2(boolean isServerClose1) {
                    Logger.i("HmcpVideoView", "====start2Play====onConnect==Success");
                    onInstanceConnected();
                    Analytics.reportEvent("10021");
                    saasPaused = false;
                }

                @Override
                public void onClose2(WebSocketCloseNotification notification,
                                     boolean isServerClose) {
                    Logger.i("HmcpVideoView", "====start2Play===onDisconnect===");
                    Analytics.reportEventData("10022", "" + notification);
                    Analytics.reportEvent("12049");
                    if (saasPaused || playState == STATE_GAME_OVER)
                        return;
                    resetState();
                    connectAccess(0);
                }
            });
        }
    }


    /**
     * The listener is detached before cancelling.
     */
    private void clearCountDownToast() {
        if (countDownToast == null) {
            return;
        }
        countDownToast.setListener(null);
        countDownToast.cancel();
    }

    private void sendGameRestartScene() {
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_game_restart), "");
    }

    /**
     * Returns both startup states to DEFAULT so the next stream payload and grant have to meet
     * again; a GAME_OVER connectState is kept.
     */
    private void resetState() {
        Logger.i("HmcpVideoView", "==resetState===");

        cloudServiceState = STATE_DEFAULT;
        if (connectState != STATE_GAME_OVER) {
            connectState = STATE_DEFAULT;
        }
    }

    /**
     * Resets the socket manager with onReset, whereas stopWebSocket calls onStop.
     */
    private void disconnectWebSocket() {
        if (webSocketManager != null) {
            Logger.i("HmcpVideoView", "==disconnectWebSocket===");
            webSocketManager.onReset();
        }
    }

    // network change,alert user
    private void notifyNetworkChanged() {
        Logger.d("HmcpVideoView", playState + "===notifyNetworkChanged===isNetworkOk==" + networkAvailable);
        if (networkAvailable && playState != STATE_GAME_OVER) { // 有网络了
            hideNetworkErrorPrompt();
            Logger.d("HmcpVideoView", "===notifyNetworkChanged  isGetCloudServiceSuccess====" + cloudServiceReady);
            if (cloudServiceReady) { // 重连
                showInitialLoading();
                reconnectAccess();
            } else { // 重新开始
                String appNameTemp = appName;
                appName = "";
                Logger.d("HmcpVideoView", "===notifyNetworkChanged  replay game  = " + appNameTemp);
                play(screenOrientation, playTime, priority, appId, appNameTemp, cToken, extraId, -1.0F, payStr);
            }
        } else { // 无网络
            if (isNetworkPromptShowing) {

            } else {
                Logger.d("HmcpVideoView", "===notifyNetworkChanged  showNetworkErrorPrompt  = " + getTip("prompt_network_unavailable"));
                hideLoading();

                String errorCode = "100099001";
                if (!TextUtils.isEmpty(cloudServiceId))
                    errorCode += "-" + cloudServiceId;
                showNetworkErrorPrompt(getResources().getString(R.string.privilin_hmcp_net_timeout) + "[" + errorCode + "]", 999, this);
                clearPendingTasks();
                resetState();
                cancelRefreshTokenTask();
                sendStopScene((System.currentTimeMillis() - playStartTime) / 1000,
                        getContext().getString(R.string.privilin_hmcp_scene_network_off));
            }
        }
    }

    /**
     * Created once and reused, so it keeps the orientation and listener it had when first created.
     */
    private void ensureConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(getContext(), screenOrientation, playerListener);
        }
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Shows the intro dialog once per session. When the dialog's background is ready,
     * syncSpeedAndVideo runs while holding the view's lock, the same monitor as the synchronized
     * onSpeedTestResult, so the two rendezvous calls cannot interleave.
     */
    private void showVideoDialog() {
        Logger.i("HmcpVideoView", "timeframe==showVideoDialog = ");

        SceneReporter.reportStartPlaying(getContext(), playerListener);

        if (videoDialog == null) {
            videoDialog = new VideoDialog(getContext(), playerListener, new VideoDialog.BackgroundCallback() {

                @Override
                public void onShowBackground() {
                    synchronized (HmcpVideoView.this) {
                        syncSpeedAndVideo("==showVideoDialog = onCompletion PLAY_PREPARE = true",
                                "==showVideoDialog = onCompletion PLAY_PREPARE = false");
                        if (menuView != null)
                            menuView.setMenuVisibility(View.VISIBLE);
                        dismissVideoDialog();
                    }
                    SceneReporter.reportCompletePlay(getContext(), playerListener);
                }
            });

            // Immersive mode is applied again whenever the system UI changes visibility, since the
            // system can bring the bars back.
            final View decorView = videoDialog.getWindow().getDecorView();
            if (decorView != null) {
                setHideVirtualKey(decorView);
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        setHideVirtualKey(decorView);
                    }
                });
            }

            // 显示loading
            initLoadingView("migu");
            showLoading();
            if (videoDialog.videoReady) {
                hideLoading();
            }

            videoDialog.show();

            if (videoDialog.videoReady) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dismisses only after the speed side is done (playPrepared), but always drops the reference,
     * so afterwards syncSpeedVsPlay treats the intro phase as over.
     */
    private void dismissVideoDialog() {
        if (videoDialog != null && videoDialog.isShowing() && AppConfig.playPrepared) {
            Logger.w("HmcpVideoView", "== mVideoDialog.dismiss===");
            videoDialog.loadingView.setVisibility(View.GONE);
            videoDialog.dismiss();
        }

        videoDialog = null;
    }

    /**
     * Measures bandwidth with the configured test file, with resolutionId set to -1 meanwhile.
     * Without a file URL it goes straight to the rendezvous; without a loader nothing happens.
     */
    private void startSpeedTest() {
        Logger.i("HmcpVideoView", "timeframe==start speedTest==== ");
        resolutionId = "-1";

        final String speedCheckTestFileUrl = getTip("bw_check_large_file_url");
        if (TextUtils.isEmpty(speedCheckTestFileUrl)) {
            Logger.i("HmcpVideoView", "==speedTest url isEmpty = ");
            syncSpeedAndVideo("===speedTest url isEmpty===PLAY_PREPARE = true",
                    "timeframe--===speedTest url isEmpty===PLAY_PREPARE = false");
            return;
        }

        if (libraryLoader == null) {
            return;
        }
        SceneReporter.reportSpeedTestStart(this.getContext(), this.playerListener);
        Analytics.reportEvent("12030");
        SpeedTester.SpeedListener listener = new SpeedTester.SpeedListener() {

            @Override
            public void onSpeedResult(final float speed, final SpeedResult classres) {
                // The result is moved to the main thread; a null appName means stop() already
                // ended the session, so the result is dropped.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (appName != null) {
                            onSpeedTestResult(speed, classres);
                            SceneReporter.reportSpeedTestCompleted(
                                    getContext(),
                                    playerListener,
                                    speedTestBitRate);
                        }
                    }
                });
            }
        };
        speedTester = libraryLoader.createSpeedTester(speedCheckTestFileUrl, 0, listener);
    }

    /**
     * A bitRate of 0 counts as unknown and passes. A rate the device does not support ends the
     * session with the minimum-rate prompt and returns true.
     */
    private boolean checkMinimumBitRate() {
        boolean isTooSlow = false;
        if (bitRate != 0 && !ScreenUtils2.isBitRateSupported(bitRate)) {
            showErrorPrompt(getTip("toast_speed_lower_bitrate"), "100099003", 0);
            sendStopScene(0, getContext().getString(R.string.privilin_hmcp_scene_start_less_minimum));
            Analytics.reportEvent("12046");
            playState = STATE_GAME_OVER;
            releaseResources();
            Logger.w("HmcpVideoView", "COUNTLY_DELAY_LESS_MINIMUM = " + bitRate);
            isTooSlow = true;
            return isTooSlow;
        }
        return isTooSlow;
    }

    /**
     * Example: -0.2 becomes 0, 1.2 becomes 0.9999 and 0.5 is unchanged, so a ratio never reaches
     * 1.
     */
    private float clampRatio(float ratio) {
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio >= 1) {
            ratio = 0.9999f;
        }
        return ratio;
    }

    /**
     * Non-positive durations are ignored.
     */
    private void showCountDownToast(int countDownTime, String message) {

        Logger.w("HmcpVideoView", "===showCountDownToast====mCountdownTime==>" + countDownTime);
        if (countDownTime <= 0) {
            return;
        }
        startCountDown(countDownTime, message);
    }

    private void sendTimeoutScene(long interval) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_interval), interval);

        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_timeout), jsonObject.toJSONString());
    }

    /**
     * Touch position as fractions of the render view's width and height.
     */
    static class TouchPoint {
        float xRatio;
        float yRatio;

        public TouchPoint() {
        }
    }

    /**
     * countDownTime is in milliseconds and is formatted with timeFormat into the game-over tip.
     */
    private void showGameOverToast(int countDownTime) {
        String toast = getTipWithArg("toast_game_over", StringFormatUtils.formatDuration(timeFormat, countDownTime));
        Logger.i("HmcpVideoView", "===showPlayingTime====" + toast);
        showToast(toast);
    }

    /**
     * Creates the countdown view lazily with this view as its owner.
     */
    private void startCountDown(int countdownTime, String message) {

        Logger.i("HmcpVideoView", "===startCountDownToast====" + countdownTime);
        if (countDownToast == null) {
            countDownToast = new CountDownToastView(this, getContext());
        }
        countDownToast.startCountDown(countdownTime, message);
    }

    /**
     * The host Activity must implement HmcpPlayerListener; otherwise only an error is logged and
     * playerListener stays null until setHmcpPlayerListener is called.
     */
    private void initListeners(Context context) {
        if (context instanceof HmcpPlayerListener) {
            playerListener = (HmcpPlayerListener) context;
        } else {
            Log.e("HmcpVideoView", "Notice：SDK Need Implement HmcpPlayerListenerD");
        }

        setBackgroundColor(AppConfig.backgroundColor);

        setOnCountDownCompleteListener(this);

        if (this.settingsView != null) {
            settingsView.setSettingsClickListener(this);
        }

        touchPoints = new HashMap<Integer, TouchPoint>();
    }

    /**
     * Reports a stop scene with the elapsed seconds and a localized reason.
     */
    private void sendStopScene(long interval, String reason) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_interval), interval);
        jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_reason), reason);
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_stop), jsonObject.toJSONString());
    }

    /**
     * Two-party rendezvous on AppConfig.playPrepared between speed-test completion and
     * intro-dialog completion. The first caller only sets the flag; the second dismisses the
     * dialog, checks the minimum bit rate, shows loading if no prompt is up, and calls
     * syncSpeedVsPlay. startPlay and playForTesting clear the flag.
     */
    private void syncSpeedAndVideo(String messageOne, String messageTwo) {
        if (AppConfig.playPrepared) {
            Logger.i("HmcpVideoView", "timeframe---syncSpeedAndVideo = " + messageOne);
            dismissVideoDialog();
            if (!checkMinimumBitRate()) {
                if (playState < STATE_SHOW_PROMPT) {
                    if (playStarted) {
                        initLoadingView();
                    } else {
                        initLoadingView("migu");
                    }
                    showLoading();
                }
                syncSpeedVsPlay();
            }
        } else {
            Logger.i("HmcpVideoView", "timeframe---syncSpeedAndVideo = " + messageTwo);
            AppConfig.playPrepared = true;
        }
    }

    /**
     * Puts the given string under the progress key of a wait scene.
     */
    private void sendWaitScene(String index) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(getContext().getString(R.string.privilin_hmcp_scene_progress), index);
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_mait), jsonObject.toJSONString());
    }

    /**
     * Besides returning the ConnectivityManager type (or -1), it updates networkAvailable and
     * either shows or hides the network prompt.
     */
    private int getCurrentNetType() {
        ConnectivityManager connectionManager = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

        int netType = -1;
        if (networkInfo == null || !networkInfo.isAvailable()) {
            networkAvailable = false;
            dismissConfirmDialog();
            notifyNetworkChanged();
            SceneReporter.reportNetworkState(playerListener, NetWorkState.NO_NETWORK);
        } else {
            networkAvailable = true;
            hideNetworkErrorPrompt();
            netType = networkInfo.getType();
        }
        return netType;
    }

    /**
     * Hides the status and navigation bars; sticky immersive mode from KitKat on, low-profile mode
     * before it.
     */
    private void setHideVirtualKey(View decorView) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Creates a new set of managers on every call, with the loader and sender sharing the new
     * socket manager.
     */
    private void initManagers() {
        // Internal managers
        Logger.i("HmcpVideoView", "====initManager====");
        webSocketManager = new WebSocketManager(getContext());
        libraryLoader = new LibraryLoader(getContext(), this, webSocketManager);
        messageSender = new MessageManager(getContext(), webSocketManager);
    }

    /**
     * Listens only for connectivity changes.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver != null) {
            Logger.i("HmcpVideoView", "=====registerReceiver===========");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Clearing the field means any later registerNetworkReceiver call registers nothing; a failed
     * unregister is only logged.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                Logger.i("HmcpVideoView", "=====unregisterReceiver===========");
                getContext().unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception e) {
                Logger.d("HmcpVideoView", "==unregisterReceiver==" + e.toString());
            }
        }
    }

    /**
     * ack 0 marks a message for the host app; any other value is the server's acknowledgement,
     * which removes the message from the sender's resend list.
     */
    private void forwardMessage(com.privilin.hmcp.beans.Message msg) {
        Logger.i("HmcpVideoView", "forwardMessageToApplication==ack==> " + msg.ack);
        if (msg.ack == 0) {
            Logger.i("HmcpVideoView", "notify application");
            playerListener.onMessage(msg);
        } else { // 是服务器返回的消息，从重发列表中去除
            Logger.i("HmcpVideoView", "this message is send by server, remove message from resend list");
            if (messageSender != null) {
                messageSender.onSendResult(true, msg);
            }
        }
    }

    //设置屏幕方向
    private void setOrientationAndLayout(ScreenOrientation orientation, int backgroundId) {
        screenOrientation = orientation;
        this.backgroundId = backgroundId;
        refreshLayout();
        resetBackground();
        // reset loading,prompt_network_error,background picture
        setBackgroundBitmap(getContext());
    }

    /**
     * A positive speed is recorded and its derived rate used. Otherwise speedTestBitRate keeps its
     * earlier value, 0 at first, so bitRate 0 skips the minimum check. Either way it continues to
     * the rendezvous.
     */
    private synchronized boolean onSpeedTestResult(float speed, SpeedResult speedResult) {
        boolean isSuccess = false;
        if (speed > 0) {
            isSuccess = true;
            recordSpeedTest(speed, speedResult);
        } else {
            Analytics.reportEvent("12032");
            Logger.d("HmcpVideoView", "CloudTest>> business(speed_test): "
                    + System.currentTimeMillis() + ", 0");
        }
        bitRate = (int) speedTestBitRate;

        Logger.w("HmcpVideoView", "timeframe--speedTest mBitRate = " + bitRate);

        syncSpeedAndVideo("===SPEED_TEST_FINSH===PLAY_PREPARE = true",
                "===SPEED_TEST_FINSH===PLAY_PREPARE = false");
        return isSuccess;
    }

    /**
     * Without a result object the raw speed is the rate. The analytics line is comma-separated:
     * speed, rate, effective speed, loss, max, resolution id, an empty field, jitter.
     */
    private void recordSpeedTest(float speed, SpeedResult speedResult) {
        String jitter = "";
        float packetLossRate = 0.0f;
        float effectiveSpeed = 0.0f;
        float max = 0.0f;

        speedTestBitRate = speed;
        if (speedResult != null) {
            jitter = speedResult.getJitter();
            effectiveSpeed = speedResult.getEffectiveSpeed(speed);
            speedTestBitRate = speedResult.getBitRate(speed, effectiveSpeed);
            packetLossRate = speedResult.getPacketLossRate();
            max = speedResult.getMaxSpeed();
        }


        String message = speed + "," + speedTestBitRate + "," + effectiveSpeed
                + "," + packetLossRate + "," + max + "," + resolutionId + "," + ""
                + "," + jitter;

        Logger.d("HmcpVideoView", "CloudTest>> business(speed_test): "
                + System.currentTimeMillis() + ", " + (int) speedTestBitRate);
        Analytics.reportEventData("12031", message);
    }

    /**
     * Reconnects through the loader's dialog path, passing 1 when a cloud service was already
     * granted; it returns early once the game is over.
     */
    class DialogReconnectTask implements Runnable {
        @Override
        public void run() {
            if (playState == STATE_GAME_OVER) {
                Logger.d("HmcpVideoView", "===game over no DialogReconnect ====");
                return;
            }
            Logger.d("HmcpVideoView", "===DialogReconnect  run====");

            boolean isGetCloudService = false;

            if (cloudServiceReady) {
                isGetCloudService = true;
            }
            if (libraryLoader != null) {
                Logger.d("HmcpVideoView", "mRequestManager != null");
                libraryLoader.dialogReconnectAccess(isGetCloudService ? 1 : 0);
            }
        }
    }

    /**
     * Refreshes the cloud service with (1, 1) only when the game is not over and the access socket
     * is connected; otherwise it returns without a retry.
     */
    class RefreshTokenTask implements Runnable {
        @Override
        public void run() {
            Logger.i("HmcpVideoView", "===RefreshStokenTask implements Runnable====");
            if (playState == STATE_GAME_OVER || connectState == STATE_GAME_OVER) {
                Logger.d("HmcpVideoView", "===game over no refresh ====");
            } else {
                if (webSocketManager == null ||
                        !webSocketManager.onCheck(WebSocketManager.ConnectionType.TYPE_ACCESS)) {
                    Logger.d("HmcpVideoView", "===RefreshStokenTask  cancel====access disconnect");
                    return;
                }
                Logger.i("HmcpVideoView", "===RefreshStokenTask  run====");
                if (libraryLoader != null) {
                    libraryLoader.getCloudService(1, 1);
                }
            }
        }
    }

    /**
     * Each run raises reconnectCount, which onResponse(-1) compares with maxRetryCount, and asks
     * the loader to connect to access with the grant flag.
     */
    class ReconnectAccessTask implements Runnable {

        @Override
        public void run() {
            if (playState == STATE_GAME_OVER) {
                Logger.d("HmcpVideoView", "===game over no ReconnectAccess ====");
                return;
            }
            Logger.d("HmcpVideoView", "===ReconnectAccess  run====");

            boolean isCloudService = false;

            if (cloudServiceReady) {
                isCloudService = true;
            }
            reconnectCount++;
            if (libraryLoader != null) {
                libraryLoader.connect2Access(isCloudService ? 1 : 0);
            }
        }

    }

    /**
     * Built with equal total and interval, so onTick does no work and only onFinish matters,
     * sending TIMER_RUN.
     */
    class TimeOutTimer extends CountDownTimer {

        public TimeOutTimer(long millisInFuture,
                            long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                handler.sendEmptyMessage(TIMER_RUN);
            }
            Logger.d("HmcpVideoView", "imeOutTask extends TimerTask");
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }

    /**
     * Runs on the main looper: 0 replays if allowed, 1 releases the player, CLICK_BUTTON_REPLAY
     * reconnects, CLICK_BUTTON_NOINPUT hides prompts, and TIMER_RUN handles the startup timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (playState <= STATE_PLAYING) {
                        rePlay();
                    }
                    break;
                case 1:
                    release(true);
                    break;
                case CLICK_BUTTON_REPLAY:
                    reconnection();
                    break;
                case CLICK_BUTTON_NOINPUT:
                    hidePrompt();
                    hideNetworkErrorPrompt();
                    break;
                    //开始游戏超时处理
                case TIMER_RUN:
                    // The timeout counts only after a grant, meaning the service was allocated but
                    // no stream followed within 30 s.
                    if (cloudServiceReady) {
                        releaseResources();
                        showErrorPrompt(getResources().getString(R.string.privilin_hmcp_net_timeout), "100099009", OPERATION_TOAST_TIMEOUT);
                        playState = STATE_SHOW_PROMPT;
                    }

                    break;
                default:
                    break;
            }
        }
    };

}
