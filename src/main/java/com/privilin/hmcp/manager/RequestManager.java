/*
 * Drives the client side of a cloud session: it registers the device, loads server configuration,
 * requests and stops a cloud instance, runs a bandwidth test and opens the message socket, then
 * reports each outcome to a Listener, an init callback and analytics. Every HTTP call goes through
 * buildPostJson, which wraps the parameters in a PostJson whose client, device and data parts are
 * AES-encrypted with a key chosen by action id, and posts it via volleyManager. The usual order is
 * getDeviceId, which on success calls getConfigure(""), then getCloudServiceV2, which stores
 * cloudId, secret key, socket URL and sign and then calls connect2Access. Shared fields carry
 * state between these steps, and the static keys are shared by every instance in the process.
 */
package com.privilin.hmcp.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.AppConfig;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.ActionInfo;
import com.privilin.hmcp.beans.BaseResult;
import com.privilin.hmcp.beans.ClientInfo;
import com.privilin.hmcp.beans.CommonMeta;
import com.privilin.hmcp.beans.ConfigureResult;
import com.privilin.hmcp.beans.DeviceIdParameters;
import com.privilin.hmcp.beans.DeviceIdResult;
import com.privilin.hmcp.beans.DeviceInfo;
import com.privilin.hmcp.beans.GetCloudServiceParameters;
import com.privilin.hmcp.beans.GetCloudServiceParametersV2;
import com.privilin.hmcp.beans.GetCloudServiceResult;
import com.privilin.hmcp.beans.GetCloudServiceResult2;
import com.privilin.hmcp.beans.IParameter;
import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.IntroVideoInfo;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.MessagePayload;
import com.privilin.hmcp.beans.MessageServerInfo;
import com.privilin.hmcp.beans.PlayStreamPayloadData;
import com.privilin.hmcp.beans.PostJson;
import com.privilin.hmcp.beans.RequestConfigure;
import com.privilin.hmcp.beans.RequestSpecialInfo;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.ResponseSpecialInfo;
import com.privilin.hmcp.beans.StopServiceParameters;
import com.privilin.hmcp.beans.StopServiceResult;
import com.privilin.hmcp.beans.SwitchInfo;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.beans.UserInfo2;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.listeners.OnSpeedTestCallBackListener;
import com.privilin.hmcp.listeners.OnVolleyListener;
import com.privilin.hmcp.utils.Analytics;
import com.privilin.hmcp.utils.CryptoUtils;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.NetworkUtils2;
import com.privilin.hmcp.utils.PrefsStore;
import com.privilin.hmcp.utils.ScreenUtils2;
import com.privilin.hmcp.utils.SpeedResult;
import com.privilin.hmcp.utils.SpeedTester;
import com.privilin.hmcp.websocket.WebSocketCloseNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class RequestManager extends BaseManager {
    private static final String TAG = "HmcpRequestManager";
    /**
     * Filled from the secret key in a successful getCloudServiceV2 response and used, lower-cased,
     * as the encryption key for actions 201 and 202. It is static, so the value carries over to
     * other instances.
     */
    private static String cloudSecretKey;
    /**
     * Created once per process as 16 random characters on the first buildPostJson call, then
     * reused for every later request.
     */
    private static String randomKey;
    /**
     * The key that buildPostJson used most recently. Action ids that match no case in its switch
     * keep whatever key the previous call left here.
     */
    private static String passwordKey;
    /**
     * 用户信息
     */
    private UserInfo userInfo;
    /**
     * Gate for connect2Access. It is set true once getCloudServiceV2 has a usable cid and socket
     * URL, or by setAllowConnect.
     */
    public boolean allowConnect;
    /**
     * 用户信息
     */
    private UserInfo2 userInfo2;
    /**
     * 客户端信息
     */
    private ClientInfo clientInfo;
    /**
     * 设备信息
     */
    private DeviceInfo deviceInfo;
    /**
     * 设备id
     */
    protected String deviceId;

    /**
     * Never reassigned in this class, so getCloudServiceV2 always calls connect2Access(0). That
     * makes a first socket open report response type 1.
     */
    private int retryCount = 0;
    private String appName;

    protected String cToken;
    private String extraId;
    private int appId;
    private int playingTime;
    private int priority;
    /**
     * Sent as the resolution in both cloud-service requests. switchResolution or setResolution set
     * it, and every configure result sets it to "-1".
     */
    protected String resolution;
    public String payStr;
    /**
     * Only LANDSCAPE is sent as 0. Any other value, null included, is sent as 1.
     */
    private ScreenOrientation orientation;
    private int bitRate;
    private String appChannel;
    public boolean archived;
    public String protoData;
    private String configInfo;
    private MessageServerInfo msgServerInfo;
    /**
     * saas相关
     *
     */
    protected String accessKeyId;
    protected String channelId;
    /**
     * Receives the result of device registration and configuration through callbackResult. It may
     * be null, and then results are only logged.
     */
    protected OnInitCallBackListener initCallback;
    /**
     * 云服务ID
     */
    protected String cloudId;

    protected String sign;
    protected String socketUrl;
    /**
     * 请求次数
     */
    protected int requestTime;

    /**
     * websocket 是否建立
     */
    protected boolean connected;

    protected Listener requestListener;

    /**
     * 管理接口Manager
     */
    protected HttpRequester volleyManager;

    /*websocket管理Manager*/
    protected CloudCallback webSocketManager;
    /**
     * Built by handleConfigureMetaInfo from the server's key/value entries. It stays null until a
     * configure result has both setDataInfo and interactiveTalkInfo. createSpeedTester and the
     * socket timing setup read it.
     */
    HashMap<String,String> metaInfo = null;
    /**
     * Holds the most recent tester started by getSpecialInfo, so cancelSpeedTest can flag it.
     */
    private SpeedTester speedTester;


    /**
     * initAccessKeys must run before initManagers, because initManagers copies accessKeyId and
     * channelId into clientInfo. Missing manifest keys make the constructor throw.
     */
    public RequestManager(Context context, Listener listener, CloudCallback wsManager) {
        super(context);
        requestListener = listener;
        initAccessKeys();
        initManagers(wsManager);
    }

    /**
     * Builds the manager without a socket callback, so webSocketManager stays null. The socket
     * methods and some failure paths call it directly, so they need a callback supplied by other
     * means.
     */
    public RequestManager(Context context, Listener listener, OnInitCallBackListener cb) {
        super(context);
        initCallback = cb;
        requestListener = listener;
        initAccessKeys();
        initManagers(null);
    }
    @NonNull
    private PostJson buildPostJson(int actionId, IParameter data) {
        PostJson postJson = new PostJson();
        ActionInfo action = new ActionInfo();
        action.protocolVersion = "3.0.10";
        // The transaction id is the current time plus a random 0 to 9999. For example,
        // 1700000000000 plus 42 gives "1700000000042", so two requests in the same millisecond
        // usually still get different ids.
        action.transactionId = String.valueOf(System.currentTimeMillis() + new Random().nextInt(10000));
        action.actionId = actionId;
        action.deviceId = deviceId;
        action.sdkType = AppConfig.clientType;
        // When transIndex is above zero it is appended after a dot. With transIndex 3 the result
        // is clientTransId + ".3". With 0 or less, clientTransId is used alone.
        action.clientTransId = Analytics.clientTransId + ((Analytics.transIndex > 0) ? "." + Analytics.transIndex : "");
        if (randomKey == null) {
            randomKey = CryptoUtils.getRandomString(16)+"";
        }
        switch (actionId) {
            case 102:
            case 104:
            case 108:
            case 110:
            case 211:
                // The random key travels in the header so the server can rebuild the same key. The
                // key is the fixed prefix joined to randomKey, then lower-cased.
                action.randomKey = randomKey;
                passwordKey = "and0123456789012" + randomKey;
                passwordKey = passwordKey.toLowerCase();
                break;
            case 201:
            case 202:
                // For instance calls the header carries cloudId instead. If no secret key has been
                // received yet, passwordKey keeps its previous value.
                action.randomKey = cloudId;
                if (cloudSecretKey != null)
                    passwordKey = cloudSecretKey.toLowerCase();
                break;
        }
        postJson.action = action;
        postJson.client = CryptoUtils.aesEncrypt(JSON.toJSONString(clientInfo), passwordKey);
        postJson.device = CryptoUtils.aesEncrypt(JSON.toJSONString(deviceInfo), passwordKey);
        postJson.data = CryptoUtils.aesEncrypt(JSON.toJSONString(data), passwordKey);
        return postJson;
    }

    /**
     * Passing check=false makes the request depend on a registered device. If deviceId is still
     * the "0" default that initManagers reads from preferences, an error prompt is shown and null
     * is returned. getDeviceId and getSpecialInfo pass true so they can run before registration.
     */
    private PostJson buildPostJsonChecked(int actionId, IParameter data, boolean check) {
        if (!check && "0".equals(deviceId)) {
            showErrorPrompt("100104005", context.getResources().getString(R.string.privilin_hmcp_SDK_parse_error));
            return null;
        }
        return buildPostJson(actionId, data);
    }

    /**
     * Applies a configure response. isLogin is true when getConfigure was called with an empty
     * package name, which is the call made right after device registration. That path stores the
     * raw config for later fallback, starts the intro download and sets socket timings. The other
     * path forwards the meta data to HmcpManager. Both paths reset resolution and notify
     * requestListener.
     */
    private void handleConfigureMetaInfo(ConfigureResult data, boolean isLogin) {
        Logger.verbose(TAG,"handleConfigureMetaInfo--start");
        Analytics.reportEvent("12080");
        if (data != null) {
            List<CommonMeta> setDataInfo = data.setDataInfo;
            List<CommonMeta> interactiveTalkInfo = data.interactiveTalkInfo;
            List<SwitchInfo> switchInfo = data.switchInfo;
            List<ResolutionInfo> resolutionInfo = data.resolutionInfo;
            List<TipsInfo> tipsInfo = data.tipsInfo;
            List<IntroVideoInfo> introAnimationInfo = data.introAnimationInfo;
            List<IntroImageInfo> introImageInfo = data.introImageInfo;
            if (setDataInfo != null && interactiveTalkInfo != null) {
                // addAll changes the response's own setDataInfo list. Keys that repeat keep the
                // last value, and switch entries added afterwards replace meta entries with the
                // same key.
                setDataInfo.addAll(interactiveTalkInfo);
                metaInfo = new HashMap<String, String>();
                for (CommonMeta meta : setDataInfo) {
                    metaInfo.put(meta.k, meta.v);
                    if (meta.k.equals("loading_bg_color_value")) {
                        String color = meta.v;
                        Logger.debug(TAG, "loading_bg_color_value = " + color);
                        try {
                            // The value is stored without a leading "#", so one is added before
                            // parsing. Anything Color.parseColor rejects, such as "zzz", falls
                            // back to opaque black.
                            AppConfig.loadingBgColor = Color.parseColor("#" + color);
                        } catch (Exception e) {
                            //meta配置异常
                            AppConfig.loadingBgColor = 0xff000000;
                        }
                    }
                }
                for (SwitchInfo info : switchInfo) {
                    metaInfo.put(info.name, info.enable);
                }
            }
            AppConfig.minimumBitRate = data.minimumBitRate;
            Logger.verbose(TAG, "handleConfigureMetaInfo--minimumBitRate = " + data.minimumBitRate);
            HmcpManager.getInstance().setRecommandInfo(data.recommendInfo);
            if (isLogin) {
                // The whole response is saved as JSON under "config_info_key".
                // notifyGetConfigureError reads this copy back when a later configure request
                // fails.
                String config_info_key = com.alibaba.fastjson.JSONObject.toJSONString(data);
                PrefsStore.getInstance(context).putString("config_info_key", config_info_key);
                //下载advert资源包到本地
                if(introAnimationInfo != null && introAnimationInfo.size() > 0){
                    SpeedTester tester = new SpeedTester();
                    tester.bFileDownload = true;
                    // Only the first intro animation is downloaded, and its local name is the
                    // version string joined to the name. For example, version "2" and name
                    // "intro.mp4" give "2intro.mp4".
                    tester.download(context, introAnimationInfo.get(0).getUrl(), introAnimationInfo.get(0).getVersion()+introAnimationInfo.get(0).getName());
                    HmcpManager.getInstance().setAdvertFileDownload(tester);
                }else{
                    // With no animation the stored advert name is cleared to an empty string.
                    PrefsStore.getInstance(context).putString("advert_name", "");
                }
                //重设值webSocketManager websocket
                if(webSocketManager != null && metaInfo != null){
                    String ping = metaInfo.get("ping_interval_time");
                    String ping_delay = metaInfo.get("ping_delay_time");
                    String trace = metaInfo.get("trace_delay_time");
                    // A missing or empty timing entry is passed as 0. A value that is not a whole
                    // number, such as "1.5", makes Integer.valueOf throw.
                    webSocketManager.onProgress(TextUtils.isEmpty(ping) ? 0 : Integer.valueOf(ping),
                            TextUtils.isEmpty(ping_delay) ? 0 : Integer.valueOf(ping_delay),
                            TextUtils.isEmpty(trace) ? 0 : Integer.valueOf(trace));
                }
            } else {
                HmcpManager.getInstance().onReceiveMetaInfos(-16711936, metaInfo, tipsInfo, resolutionInfo, introImageInfo);
            }
            // Any configure result resets the requested resolution to "-1". A later setResolution
            // or switchResolution must follow it if another value is wanted.
            resolution = "-1";
            if (requestListener != null)
                requestListener.onReceiveMetaInfos(-16711936, metaInfo, tipsInfo, resolutionInfo, introImageInfo);
            Logger.verbose(TAG,"handleConfigureMetaInfo--finsh");
        }
    }


    private void notifyError(ErrorType type, String msg) {
        if (listener != null) {
        }
    }


    /**
     * Cancels every pending request and drops the requester. getConfigure, getCloudService,
     * getCloudServiceV2 and stopCloudService create a new one on their next call.
     */
    private void quitVolleyManager(){
        if (volleyManager != null) {
            Logger.debug(TAG, "====quitVolleyManager==");
            volleyManager.cancelRequests();
            volleyManager = null;
        }
    }

    /**
     * Shows the retry dialog with the error code. When a cloud id is known it is appended: code
     * "100201002" with cloudId "77" becomes "100201002-77". It also resets requestTime, whether or
     * not a listener is set.
     */
    private void showErrorPrompt(String code, String msg) {
        this.requestTime = 0;
        if (requestListener != null){
            if (!TextUtils.isEmpty(cloudId))
                code += "-" + cloudId;
            requestListener.showRetryPrompt("prompt_hmcp_error", code, msg);
        }
    }



    /**
     * 创建SpeedTester
     * 设置默认值
     */
    public SpeedTester createSpeedTester(String speedTestUrl, int rate, final SpeedTester.SpeedListener speedTestListener) {
        // Builds speed-test parameters before starting the test. A positive rate becomes the test
        // duration, and every other value comes from the bw_check_* meta entries.
        // SpeedTester.setParams is static, so these settings apply to every tester.
        SpeedResult.SpeedTestParams params = new SpeedResult.SpeedTestParams();
        params.url = speedTestUrl;
        try {
            if (rate > 0) {
                params.duration = rate;
            } else if (metaInfo != null) {
                String bw_check_duration = metaInfo.get("bw_check_duration");
                String bw_check_skipNumber = metaInfo.get("bw_check_skipNumber");
                String bw_check_peakRateCoefficient = metaInfo.get("bw_check_peakRateCoefficient");
                String bw_check_standardDeviationCoefficient = metaInfo.get("bw_check_standardDeviationCoefficient");

                if (!TextUtils.isEmpty(bw_check_duration)) {
                    // The meta values arrive as strings that may hold decimals. "5.8" is parsed as
                    // 5.8f and truncated to 5.
                    params.duration = (int) Float.parseFloat(bw_check_duration);
                }
                if (!TextUtils.isEmpty(bw_check_skipNumber)) {
                    params.skipNumber = (int) Float.parseFloat(bw_check_skipNumber);
                }
                if (!TextUtils.isEmpty(bw_check_peakRateCoefficient)) {
                    params.peakRateCoefficient = Float.parseFloat(bw_check_peakRateCoefficient);
                }
                if (!TextUtils.isEmpty(bw_check_standardDeviationCoefficient)) {
                    params.standardDeviationCoefficient = Float.parseFloat(bw_check_standardDeviationCoefficient);
                }
            }
            // An unparsable value throws before this call, so setParams is skipped and the static
            // parameters keep their earlier settings. The test below still starts with those
            // settings.
            SpeedTester.setParams(params);
        }catch (Exception e){//类型转换错误捕获
            e.printStackTrace();
            Analytics.reportError("speedTest::NumberFormatException");
        }
        // The test starts at once, and results arrive through speedTestListener.
        SpeedTester speedTester = new SpeedTester();
        speedTester.start(context, speedTestListener);
        return speedTester;
    }



    /**
     * Adds the code in brackets, with the cloud id joined to it when there is one. With msg
     * "Timeout", code "100108002" and cloudId "77" the result is "Timeout[100108002-77]". With an
     * empty code the message is returned unchanged.
     */
    public String formatErrorWithCode(String msg, String code) {
        String result = msg;
        if (!TextUtils.isEmpty(code))
            result = msg + "[" + (!TextUtils.isEmpty(cloudId) ? (code + "-" + cloudId) : code) + "]";
        return result;
    }
    /**
     * Hook that getCloudService and getCloudServiceV2 call just before they build their
     * parameters. It does nothing here.
     */
    protected void onBeforeRequest() {
    }

    /**
     * Returns the current requester when one exists, so calling this repeatedly does not replace
     * the live requester.
     */
    protected VolleyManager createVolleyManager(Context context) {
        if (volleyManager != null) {
            return (VolleyManager)volleyManager;
        } else {
            return new VolleyManager(context);
        }
    }

    /**
     * @param mode 连接成功后：1 回调响应 0，0 回调响应 1
     */
    public void connect2Access(int mode) {
        // Connects only after getCloudServiceV2 has set allowConnect, socketUrl and sign. Both
        // early exits reset requestTime.
        if (!allowConnect) {
            requestTime = 0;
            Logger.info(TAG, "connect2Access-----not allow");
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            requestTime = 0;
            Logger.info(TAG, "connect2Access-----Network unavailable");
            return;
        }
        Analytics.reportEvent("12088");


        // userInfo must have been set through setUserInfo before this runs. The query joins user
        // id, cloud id, device id, access key id and sign, and is appended to socketUrl plus
        // "/websocket".
        String wsParams =  "uid=" + userInfo.userId + "&cid=" + cloudId
                + "&did=" + deviceId + "&appId=" + accessKeyId + "&sign=" + sign;
        String wsHost = socketUrl + "/websocket" + "?" + wsParams;
        Logger.info(TAG, "timeframe--connect2Access-----connect2Access----->start = " + connected);
        webSocketManager.onRequest(wsHost, new WebSocketManager.AccessCallback() {
            @Override
            public void onClose2(WebSocketCloseNotification statusCode, boolean needReconnected) {
                Logger.info(TAG, "connect2Access----->onDisconnect");
                connected = false;
                // A drop that the socket layer marks as needing reconnection is reported as
                // response type -1. Other closes only clear the connected flag.
                if (needReconnected) {
                    Logger.info(TAG,"connect2Access----->onDisconnect-- mRequestTime = "+requestTime);
                    notifyResponse(-1, null);
                    Analytics.reportEvent("12090", statusCode + "");
                }

            }

            @Override
            public void onTextMessage2(String msg) {
                Logger.verbose(TAG, "connect2Access-----onTextMessage----->" + msg);
                // Text frames from the socket are passed unchanged to
                // requestListener.handleMessage.
                if (requestListener != null)
                    requestListener.handleMessage(msg);
            }

            @Override
            public void onOpen2(boolean reconnect) {
                Logger.info(TAG, "timeframe--connect2Access----->onConnect Success = " + connected + ", " + reconnect);
                // The connected flag makes sure only one open is reported until the next close.
                // Opens from an automatic reconnect send no response.
                if (!connected) {
                    connected = true;
                    if (reconnect) {
                        Logger.info(TAG, "timeframe--connect2Access----->onConnect Success = reconnect, nothing to do");
                    } else {
                        Analytics.reportEvent("12089");
                        // The mode maps to the response type: 1 sends 0 and 0 sends 1. Any other
                        // mode sends nothing.
                        if (mode == 1) {
                            notifyResponse(0, null);
                        } else {
                            if (mode == 0) {
                                notifyResponse(1, null);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 请求创建游戏
     */
    public void getCloudService(int confirm, int mode) {
        // Requests the instance for the known cloudId using action 201, so the request is
        // encrypted with the cloud secret key. confirm and mode are sent as confirm and opType.
        // Mode 2, used by switchResolution, also sends response type 201 to the listener on every
        // failure path.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            notifyError(ErrorType.NETWORK_ERROR, context.getString(R.string.privilin_hmcp_net_error));
            return;
        }
        if (TextUtils.isEmpty(cloudId)) {
            showErrorPrompt("100102005", context.getResources().getString(R.string.privilin_hmcp_cid_error));
            return;
        }
        onBeforeRequest();
        GetCloudServiceParameters data = new GetCloudServiceParameters();
        data.cloudId = cloudId;
        data.appId = appId;
        data.appName = appName;
        data.appChannel = appChannel;
        data.signature = sign;
        data.playingTime = playingTime;
        data.priority = priority;
        data.confirm = confirm;
        data.resolution = resolution;
        data.knockKnock = "";
        data.opType = mode;
        data.payStr = payStr;
        data.bitRate = bitRate;
        data.clientType = AppConfig.clientType;
        // LANDSCAPE is sent as 0. Anything else, null included, is sent as 1.
        data.orientation = orientation == ScreenOrientation.LANDSCAPE ? 0 : 1;
        data.envType = "Formal";
        data.isArchive = archived;
        PostJson postJson = buildPostJsonChecked(201, data, false);
        if (volleyManager == null)
            volleyManager = createVolleyManager(context);
        SceneReporter.reportApplyCloud(context,listener);
        Analytics.reportEvent("12083");
        Logger.info(TAG, "timeframe--getCloudService--request-->" + JSON.toJSONString(postJson));


        // The listener hears about the service before the request is posted, with the flag set to
        // true and no result id. A successful response later calls it again with false and the
        // server's resultId.
        requestListener.onGetCloudServiceSuccess(cloudId, true, null);
        volleyManager.postRequest(postJson, GetCloudServiceResult.class, new OnVolleyListener() {
            @Override
            public void onError(int code, String errorMsg) {
                Analytics.reportEvent("12075", "" + code);
                Logger.verbose(TAG,"getCloudService-->onError");
                SceneReporter.reportApplyCloudFail(context,listener);
                notifyError(ErrorType.OTHER, errorMsg);
                // The requester's error codes map to prompt codes: -1000 is a parse failure, -1002
                // a network failure, and any other code is treated as a timeout.
                if (code == -1000)
                    showErrorPrompt("100201004", context.getResources().getString(R.string.privilin_hmcp_parse_error));
                else if (code == -1002)
                    showErrorPrompt("100201001", context.getString(R.string.privilin_hmcp_net_error));
                else
                    showErrorPrompt("100201002", context.getResources().getString(R.string.privilin_hmcp_net_timeout));

                // Every failure path resets the socket callback, so webSocketManager must not be
                // null here.
                webSocketManager.onReset();
                if (mode == 2) {
                    notifyResponse(201, null);
                }
            }

            @Override
            public void onSuccess(BaseResult response) {
                if (null != response) {
                    GetCloudServiceResult data = (GetCloudServiceResult) response;
                    Logger.info(TAG, "timeframe--getCloudService--respone-->status = " + JSON.toJSONString(data));
                    if (data.code == 0) {
                        if (requestListener != null) {
                            Logger.debug(TAG, "timeframe--mSaasListener===opType ==>>" + mode);
                            requestListener.onGetCloudServiceSuccess(cloudId, false, data.resultId);
                            Analytics.reportEvent("12074");
                        }
                    } else {
                        Analytics.reportEvent("12075", "" + data.code);
                        notifyError(ErrorType.OTHER, data.msg);
                        showErrorPrompt(data.errorCode, data.errorMsg);
                        Logger.info(TAG,"timeframe--getCloudService-->error");
                        webSocketManager.onReset();
                        if (mode == 2) {
                            notifyResponse(201, null);
                        }
                    }
                } else {
                    Analytics.reportEvent("12075", "-1001");
                    Logger.info(TAG, "timeframe--getCloudService--result--> null");
                    notifyError(ErrorType.OTHER, "Failed to get cloud service");
                    if (mode == 2) {
                        notifyResponse(201, null);
                    }
                    showErrorPrompt("100201003", context.getResources().getString(R.string.privilin_hmcp_network_no_data));
                    webSocketManager.onReset();
                }
            }
        });

    }

    /**
     * Asks the server for a speed-test URL using action 110, then measures bandwidth against it.
     * The outcome goes only to callBack, never to requestListener. volleyManager must be non-null
     * here, because this method does not recreate it after stopCloudService clears it.
     */
    public void getSpecialInfo(final int rate, final OnSpeedTestCallBackListener callBack) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            String error = context.getString(R.string.privilin_hmcp_net_error);
            callBack.fail(error);
            return;
        }
        RequestSpecialInfo data = new RequestSpecialInfo();
        data.type = 1;
        // check=true lets this run before a device id is registered.
        PostJson postJson = buildPostJsonChecked(110, data, true);
        Logger.info(TAG, "timeframe--getSpecialInfo---request--->" + JSON.toJSONString(postJson));
        volleyManager.postRequest(postJson, ResponseSpecialInfo.class, new OnVolleyListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (errorCode == -1000)
                    callBack.fail(formatErrorWithCode(context.getResources().getString(R.string.privilin_hmcp_parse_error), "100110004"));
                else if (errorCode == -1002)
                    callBack.fail(formatErrorWithCode(context.getString(R.string.privilin_hmcp_net_error), "100108001"));
                else
                    callBack.fail(formatErrorWithCode(context.getResources().getString(R.string.privilin_hmcp_net_timeout), "100108002"));
            }

            @Override
            public void onSuccess(BaseResult response) {
                if (null != response) {
                    ResponseSpecialInfo resData = (ResponseSpecialInfo) response;
                    Logger.verbose(TAG, "timeframe--:getSpecialInfo---respone--->" + JSON.toJSONString(resData));
                    if (resData.code == 0) {
                        if (TextUtils.isEmpty(resData.url)) {
                            callBack.fail("url is null");
                        } else {
                            // The tester is kept in the speedTester field so cancelSpeedTest can
                            // stop it. rate overrides the configured duration when it is positive.
                            speedTester = createSpeedTester(resData.url, rate, new SpeedTester.SpeedListener()
                            {
                                @Override
                                public void onSpeedResult(float speed, SpeedResult speedResult) {
                                    // A zero speed or a missing result counts as a failed test.
                                    // Otherwise the speed is first turned into a rate and then
                                    // into an integer speed for the callback.
                                    if (speed == 0 || speedResult == null) {
                                        callBack.fail("speed test error");
                                        return;
                                    }
                                    float rate = speedResult.calculateRate(speed);
                                    callBack.success((int) speedResult.calculateSpeed(speed, rate));
                                }
                            });
                        }
                    } else {
                        callBack.fail(formatErrorWithCode(context.getResources().getString(R.string.privilin_hmcp_network_no_data), "100110003"));
                    }
                } else {
                    String errorInfo = context.getResources().getString(R.string.privilin_hmcp_network_no_data);
                    callBack.fail(formatErrorWithCode(errorInfo, "100110003"));
                }
            }
        });
    }

    /**
     * Response types used in this class: -1 for a socket drop needing reconnection, 0 or 1 for a
     * first socket open, 201 for a failed mode-2 service request, and 999 for a drop during a
     * dialog reconnect.
     */
    protected void notifyResponse(int type, String errorMessage) {
        if (requestListener != null) {
            requestListener.onResponse(type, errorMessage);
        }
    }


    //恢复参数
    public void restoreParameters(Bundle data) {
        // Reads back the session parameters from the Bundle keys used here. It then fires a
        // configure request for appName and a V2 service request. Both run asynchronously, so
        // their responses can arrive in either order.
        orientation = (ScreenOrientation) data.getSerializable("orientation");
        playingTime = data.getInt("playTime");
        priority = data.getInt("priority");
        appId = data.getInt("appId");
        appName = data.getString("appName");
        appChannel = data.getString("appChannel");
        cToken = data.getString("cToken");
        extraId = data.getString("extraId");
        payStr = data.getString("payStr");
        bitRate = data.getInt("bitRate");
        archived = data.getBoolean("archived");
        protoData = data.getString("protoData");
        // A non-empty appName sends the configure result down the non-login path, which also
        // allows the cached-config fallback if the request fails.
        getConfigure(appName);
        getCloudServiceV2();
    }

    protected void initManagers(CloudCallback wsManager) {
        // Called from the constructor after initAccessKeys, so clientInfo receives the access key
        // and channel read from the manifest.
        volleyManager = createVolleyManager(context);
        webSocketManager = wsManager;
        deviceInfo = ScreenUtils2.getDeviceInfo(context);
        clientInfo = new ClientInfo();
        clientInfo.accessKeyId = accessKeyId;
        clientInfo.clientPkgName = context.getPackageName();
        clientInfo.sdkVersion = ScreenUtils2.getSdkVersion();
        clientInfo.channelId = channelId;
        // "0" means no registered device. buildPostJsonChecked refuses checked requests while
        // deviceId holds that value.
        deviceId = PrefsStore.getInstance(context).getString("key_preference_did", "0");

    }


    /**
     * Copies id, token and level into a UserInfo2, which is what getCloudServiceV2 sends. Call
     * this before getCloudServiceV2 or either socket method, since all of them read userInfo.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        userInfo2 = new UserInfo2();
        userInfo2.userId = userInfo.userId;
        userInfo2.userToken = userInfo.userToken;
        userInfo2.userLevel = userInfo.userLevel;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Stores the new resolution and bit rate, then requests the service again with confirm 0 and
     * mode 2. If that request fails, the listener gets response type 201.
     */
    public void switchResolution(String resolutionId, int bitrate) {
        Logger.verbose(TAG, "switchResolution===resolutionID == >" + resolutionId + ": mBitRate = " + bitrate);
        resolution = resolutionId;
        bitRate = bitrate;
        getCloudService(0,2);
    }

    public void setAllowConnect(boolean ok) {
        allowConnect = ok;
    }
    /**
     * Builds the same socket URL as connect2Access but goes through onRetry, and it skips the
     * allowConnect and network checks. A drop needing reconnection sends 999 with the status text,
     * and only mode 1 reports a first open, as response type 0.
     */
    public void dialogReconnectAccess(int mode) {

        Analytics.reportEvent("12088");
        String wsParams =  "uid=" + userInfo.userId + "&cid=" + cloudId
                + "&did=" + deviceId + "&appId=" + accessKeyId + "&sign=" + sign;
        String wsHost = socketUrl + "/websocket" + "?" + wsParams;
        Logger.info(TAG, "timeframe--dialogReconnectAccess----->start = " + connected);
        webSocketManager.onRetry(wsHost, new WebSocketManager.AccessCallback() {
            @Override
            public void onClose2(WebSocketCloseNotification statusCode, boolean needReconnected) {
                Logger.info(TAG, "dialogReconnectAccess----->onDisconnect" + statusCode);
                connected = false;
                if (needReconnected) {
                    notifyResponse(999, statusCode.toString());
                    Analytics.reportEvent("12090", statusCode + "");
                }

            }

            @Override
            public void onTextMessage2(String msg) {
                Logger.verbose(TAG, "dialogReconnectAccess-----onTextMessage----->" + msg);
                if (requestListener != null)
                    requestListener.handleMessage(msg);
            }

            @Override
            public void onOpen2(boolean reconnect) {
                Logger.info(TAG, "timeframe--dialogReconnectAccess----->onConnect Success = " + connected + ", " + reconnect);
                if (!connected) {
                    connected = true;
                    if (reconnect) {
                        Logger.info(TAG, "timeframe--dialogReconnectAccess----->onConnect Success = reconnect, nothing to do");
                    } else {
                        Analytics.reportEvent("12089");
                        if (mode == 1) {
                            notifyResponse(0, null);
                        }
                    }
                }
            }
        });

    }
    /**
     * Stored as given and sent as configInfo in the next getCloudServiceV2 request.
     */
    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * An empty error means success. Otherwise the init callback's fail receives the message with
     * the code attached through formatErrorWithCode.
     */
    protected void callbackResult(String error, String msg) {
        if (initCallback == null)
        {
            Logger.info(TAG,"mCallBack == null" + error + "  " + msg);
            return;
        }
        if (TextUtils.isEmpty(error)) {
            initCallback.success();
        }else{
            initCallback.fail(formatErrorWithCode(msg, error));
        }
    }

    /**
     * Reads the access key id and channel id from the application's manifest meta-data. Any
     * failure while reading, such as missing meta-data, is only printed, and the checks below then
     * throw because the values are still null. Both values are also copied into Analytics.
     */
    protected void initAccessKeys() {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle appData = appInfo.metaData;
            accessKeyId = appData.getString("HMCP_ACCESS_KEY_ID");
            channelId = appData.getString("HMCP_CHANNEL_ID");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channelId == null || channelId.isEmpty()) {
            throw new RuntimeException(context.toString() + " Must specify Channel ID");
        }

        if (accessKeyId == null || accessKeyId.isEmpty()) {
            throw new RuntimeException(context.toString() + " Must specify Access Key ID");
        }

        Analytics.accessKeyId = accessKeyId;
        Analytics.channelId = channelId;
    }
    /**
     * Fetches configuration with action 108. An empty packageName marks the call made right after
     * registration, which is handled as the login path. A non-empty name is handled as a refresh
     * and, on failure, falls back to the config stored by an earlier login.
     */
    public void getConfigure(final String packageName) {
        Logger.info(TAG, "getConfigure" + packageName);
        RequestConfigure data = new RequestConfigure();
        data.accessKeyId = accessKeyId;
        data.packageName = packageName;
        data.appChannel = appChannel;
        data.envType = "Formal";
        PostJson postJson = buildPostJsonChecked(108, data, false);
        if (volleyManager == null)
            volleyManager = createVolleyManager(context);
        Analytics.reportEvent("12084");
        Logger.info(TAG, "timeframe--getConfigure---request--->" + JSON.toJSONString(postJson));
        volleyManager.postRequest(postJson, ConfigureResult.class, new OnVolleyListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Analytics.reportEvent("12081", "" + errorCode);
                notifyError(ErrorType.OTHER, errorMsg);
                // Each failure reports its code both to the init callback and to the retry prompt,
                // in the same code scheme as the other requests: -1000 parse, -1002 network,
                // otherwise timeout.
                if (errorCode == -1000) {
                    callbackResult("100108004", context.getResources().getString(R.string.privilin_hmcp_parse_error));
                    showErrorPrompt("100108004", context.getResources().getString(R.string.privilin_hmcp_parse_error));
                } else if (errorCode == -1002) {
                    showErrorPrompt("100108001", context.getString(R.string.privilin_hmcp_net_error));
                    callbackResult("100108001", context.getString(R.string.privilin_hmcp_net_error));
                } else {
                    callbackResult("100108002", context.getResources().getString(R.string.privilin_hmcp_net_timeout));
                    showErrorPrompt("100108002", context.getResources().getString(R.string.privilin_hmcp_net_timeout));
                }
                notifyGetConfigureError(packageName);
            }

            @Override
            public void onSuccess(BaseResult response) {
                if (null != response) {
                    ConfigureResult data = (ConfigureResult) response;
                    Logger.verbose(TAG, packageName+ "timeframe--:getConfigure---respone--->" + JSON.toJSONString(data));
                    if (data.code == 0) {
                        // handleConfigureMetaInfo runs before the success callback, so metaInfo
                        // and AppConfig are already updated when initCallback.success fires.
                        handleConfigureMetaInfo(data, TextUtils.isEmpty(packageName));
                        callbackResult(null, null);
                    } else {
                        Analytics.reportEvent("12081", "" + data.code);
                        notifyError(ErrorType.OTHER, data.msg);
                        callbackResult(data.errorCode, data.msg);
                        notifyGetConfigureError(packageName);
                    }
                } else {
                    Analytics.reportEvent("12081", "-1001");
                    notifyError(ErrorType.OTHER, "Failed to get config");
                    String noData = context.getResources().getString(R.string.privilin_hmcp_network_no_data);
                    callbackResult("100108003", noData);
                    notifyGetConfigureError(packageName);

                }
            }
        });

    }

    /**
     * Registers the device using action 104, with check=true because no id exists yet. On success
     * it stores the id, starts Analytics and chains into getConfigure(""), whose result then ends
     * initialisation through callbackResult. volleyManager must be non-null here, because this
     * method does not recreate it.
     */
    public void getDeviceId() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            String error = context.getString(R.string.privilin_hmcp_net_error);
            notifyError(ErrorType.NETWORK_ERROR, formatErrorWithCode(error, "100104001"));
            callbackResult("100104001", error);
            return;
        }

        // The start time lets Analytics report the registration event with how long it took.
        final long start = System.currentTimeMillis();
        requestTime++;
        final DeviceIdParameters data = new DeviceIdParameters();
        data.type = AppConfig.clientType;
        data.envType = "Formal";
        PostJson postJson = buildPostJsonChecked(104, data, true);
        Logger.info(TAG, "getDeviceId--request-->" + JSON.toJSONString(postJson));

        volleyManager.postRequest(postJson, DeviceIdResult.class, new OnVolleyListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                notifyError(ErrorType.OTHER, errorMsg);
                if (errorCode == -1000) {
                    showErrorPrompt("100104004", context.getResources().getString(R.string.privilin_hmcp_parse_error));
                    callbackResult("100104004", context.getResources().getString(R.string.privilin_hmcp_parse_error));
                } else if (errorCode == -1002) {
                    showErrorPrompt("100104001", context.getResources().getString(R.string.privilin_hmcp_net_error));
                    callbackResult("100104001", context.getResources().getString(R.string.privilin_hmcp_net_error));
                } else {
                    showErrorPrompt("100104002", context.getResources().getString(R.string.privilin_hmcp_net_timeout));
                    callbackResult("100104002", context.getResources().getString(R.string.privilin_hmcp_net_timeout));
                }
            }

            @Override
            public void onSuccess(BaseResult response) {
                if (null != response) {
                    DeviceIdResult data = (DeviceIdResult) response;
                    Logger.info(TAG, " --- getDeviceId--respone-->" + JSON.toJSONString(data));
                    if (data.code == 0) {
                        // A response is only accepted when it has a positive device id and a
                        // non-empty analytics URL. Either failure ends initialisation with its own
                        // code.
                        if (data.deviceId <= 0) {
                            callbackResult("100104005", context.getResources().getString(R.string.privilin_hmcp_did_error));
                        } else {
                            if (TextUtils.isEmpty(data.countlyUrl)) {
                                callbackResult("100104006", context.getResources().getString(R.string.privilin_hmcp_countly_error));
                            } else {
                                // The id is stored in the field before Analytics and preferences
                                // use it, and before getConfigure, whose checked request needs a
                                // value other than "0".
                                deviceId = String.valueOf(data.deviceId);

                                Analytics.init(context, data.countlyUrl, data.countlyAppKey);
                                Analytics.serverTimestamp = data.serverTimestamp;
                                Analytics.deviceId = deviceId;
                                Analytics.reportEvent("12063", null, start);
                                Analytics.reportEvent("12078");
                                //存儲 deviceid
                                PrefsStore.getInstance(context).putString("key_preference_did", deviceId);
                                getConfigure("");
                            }
                        }
                    } else {
                        notifyError(ErrorType.OTHER, data.msg);
                        callbackResult(data.errorCode, data.msg);
                        showErrorPrompt(data.errorCode, data.errorMsg);
                    }
                } else {
                    notifyError(ErrorType.OTHER, "");
                    callbackResult("100104003", context.getResources().getString(R.string.privilin_hmcp_network_no_data));
                    showErrorPrompt("100104003", context.getResources().getString(R.string.privilin_hmcp_network_no_data));

                }
            }
        });
    }


    /**
     * 获取 cloudId，并且连接socket
     */
    public void getCloudServiceV2() {
        // Requests the cloud instance with the V2 parameters (action 211) and, on success, stores
        // what the socket needs: cloudId, secret key, socket URL and sign. It then sets
        // allowConnect and calls connect2Access. cToken and userInfo must be set first, or an
        // error prompt is shown and nothing is sent.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            String error = formatErrorWithCode(context.getString(R.string.privilin_hmcp_net_error), "100211001");
            notifyError(ErrorType.NETWORK_ERROR, error);
            return;
        }
        // After a 20106 response the stored id is empty, so reading preferences here returns that
        // empty value, not the "0" default.
        if (TextUtils.isEmpty(deviceId))
            deviceId = PrefsStore.getInstance(context).getString("key_preference_did", "0");

        if (!TextUtils.isEmpty(cloudId) && msgServerInfo != null) {
            Logger.verbose(TAG, "getCloudServiceRequestV2----request---->mCloudId = " + cloudId);
        }

        if (TextUtils.isEmpty(cToken) || userInfo == null) {
            showErrorPrompt("100099100", context.getResources().getString(R.string.privilin_hmcp_SDK_parse_error));
            Logger.verbose(TAG, "getCloudServiceRequestV2----request----> mCToken = " + cToken + ":mUserInfo == null");
            return;
        }
        onBeforeRequest();
        GetCloudServiceParametersV2 data = new GetCloudServiceParametersV2();
        data.extraId = extraId;
        data.appName = appName;
        data.appChannel = appChannel;
        data.userInfo = userInfo2;
        data.configInfo = configInfo;
        data.cToken = cToken;
        data.envType = "Formal";
        data.playingTime = playingTime;
        data.priority = priority;
        data.resolution = resolution;
        data.payStr = payStr;
        data.bitRate = bitRate;
        data.clientType = AppConfig.clientType;
        data.orientation = orientation == ScreenOrientation.LANDSCAPE ? 0 : 1;
        data.envType = "Formal";
        data.isArchive = archived;
        data.protoData = protoData;
        PostJson postJson = buildPostJsonChecked(211, data, false);
        if (volleyManager == null)
            volleyManager = createVolleyManager(context);

        SceneReporter.reportApplyCloud(context,listener);
        Analytics.reportEvent("12120");
        Logger.info(TAG, "timeframe--getCloudServiceRequestV2--request-->" + JSON.toJSONString(postJson));

        volleyManager.postRequest(postJson, GetCloudServiceResult2.class, new OnVolleyListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Analytics.reportEvent("12122", "" + errorCode);
                notifyError(ErrorType.OTHER, errorMsg);
                if (errorCode == -1000) {
                    showErrorPrompt("100211004", context.getResources().getString(R.string.privilin_hmcp_parse_error));
                } else if (errorCode == -1002) {
                    showErrorPrompt("100211001", context.getString(R.string.privilin_hmcp_net_error));
                } else if (errorCode == -1003) {
                    showErrorPrompt("100211002", context.getResources().getString(R.string.privilin_hmcp_net_timeout));
                } else {
                    showErrorPrompt("100211001", context.getString(R.string.privilin_hmcp_net_error));
                }
            }

            @Override
            public void onSuccess(BaseResult response) {
                if (null != response) {
                    GetCloudServiceResult2 data = (GetCloudServiceResult2) response;
                    Logger.info(TAG, "timeframe--getCloudServiceRequestV2--request-->" + JSON.toJSONString(data));
                    if (data.code == 0) {

                        Logger.info(TAG, "timeframe--getCloudServiceRequestV2--apkType-->" + data.apkType);

                        // The server's apkType is mapped to a number: "PooledWithRestart" becomes
                        // 1 and "PooledWithoutRestart" becomes 2. "NotPooled", any other string,
                        // and null all stay 3, and 3 skips playPreparation.
                        int apk_type_now = 3;
                        //数据来源于 服务器
                        if (data.apkType != null)
                        {
                            if (data.apkType.equals("PooledWithRestart"))
                            {
                                apk_type_now = 1;
                            }
                            else if (data.apkType.equals("PooledWithoutRestart"))
                            {
                                apk_type_now = 2;
                            }
                            else if (data.apkType.equals("NotPooled"))
                            {
                                apk_type_now = 3;
                            }
                        }


                        // A cid of 0 or less is treated as an invalid cloud id, and nothing is
                        // stored.
                        if (data.cid <= 0) {
                            showErrorPrompt("100211005", context.getResources().getString(R.string.privilin_hmcp_cid_error));
                        } else {
                            cloudId = String.valueOf(data.cid);
                            // Saved statically for buildPostJson, which uses it to encrypt later
                            // actions 201 and 202 such as stopCloudService.
                            cloudSecretKey = String.valueOf(data.secretKey);
                            MessageServerInfo ws = data.msgServInfo;
                            Logger.info(TAG, data.toString());
                            // A message server with a socket URL and a listener to report to are
                            // both required. Without them no state is saved and no socket is
                            // opened.
                            if (ws == null || TextUtils.isEmpty(ws.socketUrl) || requestListener == null) {
                                Analytics.reportEvent("12122", "-1001");
                                notifyError(ErrorType.OTHER, "Internal Error: Message server info is wrong");
                                showErrorPrompt("100211006", context.getResources().getString(R.string.privilin_hmcp_saas_ws_error));
                            } else {
                                Analytics.reportEvent("12121");
                                Analytics.cloudId = cloudId;
                                requestTime = 0;
                                msgServerInfo = ws;
                                if (msgServerInfo != null) {
                                    socketUrl = msgServerInfo.socketUrl;
                                }
                                sign = data.sign;
                                // Saving sign and socketUrl before setting allowConnect gives
                                // connect2Access everything it reads.
                                allowConnect = true;

                                Logger.info(TAG, "timeframe--getCloudServiceRequestV2--apkType-->onGetCloudServiceSuccess");
                                requestListener.onGetCloudServiceSuccess(cloudId, true, data.resolutionId);

                                if (apk_type_now != 3)
                                    requestListener.playPreparation(apk_type_now, data.addressInfo);

                                // retryCount is always 0, so the first successful open sends
                                // response type 1.
                                connect2Access(retryCount);

                            }
                        }
                    } else if(data.code == 20106){
                        deviceId = "";
                        Analytics.reportEvent("12122", "" + data.code);
                        PrefsStore.getInstance(context).putString("key_preference_did", deviceId);
                        notifyError(ErrorType.OTHER, "Failed to get cloud service v2");
                        if(TextUtils.isEmpty(data.errorCode)){
                            showErrorPrompt("100104005",context.getResources().getString(R.string.privilin_hmcp_did_error));
                        }else{
                            showErrorPrompt(data.errorCode, data.errorMsg);
                        }
                    }else if(data.code == 10212){
                        Analytics.reportEvent("12122", "" + data.code);
                        showErrorPrompt(data.errorCode, data.errorMsg);

                        // For this code a type 4 message with code 101 is sent to the base
                        // listener. It reads userInfo, which is non-null here because the method
                        // returned early without it.
                        if (listener != null) {
                            Message message = new Message();
                            message.type = 4;
                            MessagePayload messageError = new MessagePayload();
                            messageError.code = 101;
                            messageError.uid = userInfo.userId;
                            messageError.description = "User token invalid...";
                            message.payload = messageError.toString();

                            listener.onMessage(message);
                        }

                    }else {
                        Logger.info(TAG, "timeframe--getCloudServiceRequestV2--errorMsg-->" + data.errorMsg);

                        Analytics.reportEvent("12122", "" + data.code);
                        notifyError(ErrorType.OTHER, data.msg);
                        showErrorPrompt(data.errorCode, data.errorMsg);
                    }
                } else {
                    Analytics.reportEvent("12122", "-1001");

                    notifyError(ErrorType.OTHER, "Failed to get cloud service v2");
                    showErrorPrompt("100211003", context.getResources().getString(R.string.privilin_hmcp_network_no_data));
                }

            }
        });


    }


    /**
     * 取消测速
     */
    public void cancelSpeedTest() {
        // Only raises the tester's cancelled flag, and does nothing when no test has been started.
        if (speedTester != null)
            speedTester.cancelled = true;
    }

    /**
     * 停止游戏实例
     */
    public void stopCloudService() {
        // Releases the instance using action 202, which is encrypted with the cloud secret key. It
        // does nothing without a network or a cloudId.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            notifyError(ErrorType.NETWORK_ERROR, "Network unavailable");
            return;
        }

        if (TextUtils.isEmpty(cloudId)) {
            Logger.verbose(TAG, "timeframe--stopCloudService--request-->mCloudId isEmpty");
            return;
        }
        StopServiceParameters data = new StopServiceParameters();
        data.cloudId = cloudId;
        data.envType = "Formal";
        PostJson postJson = buildPostJsonChecked(202, data, false);
        Logger.info(TAG, "timeframe--stopCloudService--request-->" + JSON.toJSONString(postJson));

        Analytics.reportEvent("12091");


        if (volleyManager == null) {
            volleyManager = createVolleyManager(context);
        }
        volleyManager.postRequest(postJson, StopServiceResult.class, new OnVolleyListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.verbose(TAG, "stopCloudService--respone-->" + "onError" + "-->" + errorMsg);
                notifyError(ErrorType.OTHER, errorMsg);

                Analytics.reportEvent("12077", "" + errorCode);
                // The requester is released after an error too, but cloudId is only cleared on a
                // response.
                quitVolleyManager();
            }

            @Override
            public void onSuccess(BaseResult response) {
                if (null != response) {
                    Logger.info(TAG, "timeframe--stopCloudService--request-->" + JSON.toJSONString(response));
                    if (response.code == 0) {
                        Analytics.reportEvent("12076");
                    } else {
                        Analytics.reportEvent("12077", "" + response.code);
                    }


                } else {
                    Analytics.reportEvent("12077", "-1001");
                }
                // Any response, even one with a non-zero code or null, clears cloudId, so a later
                // stopCloudService call returns early.
                cloudId = null;
                Logger.verbose(TAG, "stopCloudService--respone-->Success");
                quitVolleyManager();
            }
        });
    }

    /**
     * Receives the results of this manager's requests and socket events. Its calls are made from
     * the requester and socket callbacks.
     */
    public interface Listener {
        /**
         * 获取到了cloudId
         */
        void onGetCloudServiceSuccess(String cloudId, boolean firstLandScape, String resultId);

        /**
         * action carries the response types that notifyResponse sends, and msg is the socket
         * status text for type 999.
         */
        void onResponse(int action, String msg);

        /**
         * 显示dialog
         */
        void showRetryPrompt(String type, String message1, String message2);

        void handleMessage(String msg);

        void onReceiveMetaInfos(int msgType, HashMap<String, String> metaInfo, List<TipsInfo> tipsInfo, List<ResolutionInfo> resolutionInfo, List<IntroImageInfo> introImageInfo);

        /**
         * Called only when apkType maps to 1 or 2, with the address info from the V2 response.
         */
        void playPreparation(int apk_type, PlayStreamPayloadData collectionAddress);
    }



    /**
     * Only refresh requests, which have a non-empty packageName, fall back to the config saved by
     * the last login configure. That copy is parsed back into a ConfigureResult and applied as a
     * non-login result. A login-path failure, or an empty cache, applies nothing.
     */
    private void notifyGetConfigureError(String packageName) {
        Logger.verbose(TAG, "notifyGetConfigureErrorListener");
        if (!TextUtils.isEmpty(packageName)) {
            //直接使用本地保存的配置
            String configure = PrefsStore.getInstance(context).getString("config_info_key", "");
            if (!TextUtils.isEmpty(configure)) {
                Logger.verbose(TAG, "notifyGetConfigureErrorListener ---"+configure);
                ConfigureResult data = JSON.parseObject(configure, ConfigureResult.class);
                handleConfigureMetaInfo(data, false);
            }
        }

    }
}
