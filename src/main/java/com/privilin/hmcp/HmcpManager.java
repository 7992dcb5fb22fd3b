package com.privilin.hmcp;

import android.content.Context;

import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.PlayStreamPayloadData;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.manager.LibraryLoader;
import com.privilin.hmcp.manager.RequestManager;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.SpeedTester;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's entry: {@link #init} gets the device id (104) and the configuration (108), and keeps
 * the tips, loop tips, resolutions and intro pictures that HmcpVideoView shows.
 */
public class HmcpManager implements RequestManager.Listener {
    private static final String TAG = "HmcpManager";
    /** A speed test runs (SpeedTester.start until its result). */
    public static boolean IsSpeedTesting;
    private static HmcpManager instance;

    private int metaType;
    private HashMap<String, String> tips;
    private List<TipsInfo> tipsInfos;
    private List<ResolutionInfo> resolutionDatas;
    private List<IntroImageInfo> introImageInfos;
    private String recommandInfo;
    private SpeedTester advertFileDownload;
    private SpeedTester speedTester;

    public static synchronized HmcpManager getInstance() {
        if (instance == null) {
            instance = new HmcpManager();
        }
        return instance;
    }

    /**
     * Needs the manifest meta-data HMCP_ACCESS_KEY_ID and HMCP_CHANNEL_ID (RuntimeException
     * without them). The callback hears success once 104 and 108 are answered, else fail.
     */
    public void init(Context context, OnInitCallBackListener callBackListener) {
        AppConfig.advertVideoDir = new File(context.getFilesDir(), "privilin_hmcp/advert").getAbsolutePath() + File.separator;
        LibraryLoader loader = new LibraryLoader(context, this, callBackListener);
        loader.getDeviceId();
    }

    public HashMap<String, String> getTips(int type) {
        return type == metaType ? tips : null;
    }

    public List<TipsInfo> getTipsInfos(int type) {
        return type == metaType ? tipsInfos : null;
    }

    public List<ResolutionInfo> getResolutionDatas() {
        return resolutionDatas;
    }

    public List<IntroImageInfo> getIntroImageInfos(int type) {
        return type == metaType ? introImageInfos : null;
    }

    public void setRecommandInfo(String recommendInfo) {
        this.recommandInfo = recommendInfo;
    }

    public void setAdvertFileDownload(SpeedTester tester) {
        advertFileDownload = tester;
    }

    public void stopAdvertDownload() {
        if (advertFileDownload != null) {
            advertFileDownload.stopped = true;
            advertFileDownload = null;
        }
    }

    public void setSpeedTester(SpeedTester tester) {
        speedTester = tester;
    }

    public void stopSpeedTesting() {
        if (speedTester != null) {
            speedTester.stopped = true;
            speedTester = null;
        }
        IsSpeedTesting = false;
    }

    @Override
    public void onReceiveMetaInfos(int msgType, HashMap<String, String> metaInfo, List<TipsInfo> tipsInfo,
                                   List<ResolutionInfo> resolutionInfo, List<IntroImageInfo> introImageInfo) {
        metaType = msgType;
        tips = metaInfo;
        tipsInfos = tipsInfo;
        resolutionDatas = resolutionInfo;
        introImageInfos = introImageInfo;
    }

    @Override
    public void onGetCloudServiceSuccess(String cloudId, boolean firstLandScape, String resultId) {
    }

    @Override
    public void onResponse(int action, String msg) {
    }

    @Override
    public void showRetryPrompt(String type, String message1, String message2) {
        Logger.info(TAG, "init error " + message1 + " " + message2);
    }

    @Override
    public void handleMessage(String msg) {
    }

    @Override
    public void playPreparation(int apk_type, PlayStreamPayloadData collectionAddress) {
    }
}
