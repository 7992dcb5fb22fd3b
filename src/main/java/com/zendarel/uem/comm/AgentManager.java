package com.zendarel.uem.comm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.ReceiverRegistry;
import com.zendarel.uem.receiver.ScreenStateReceiver;
import com.zendarel.uem.upload.HttpExecutor;
import com.zendarel.uem.upload2.ConfigUploader;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.UUID;

/**
 * The SDK's start and its process-wide state: the session id (ocinfoId), whether the SDK was
 * started, and the deep-link flags (scene data, matching in progress, click in progress, report).
 */
public final class AgentManager {
    private static AgentManager instance;

    public String ocinfoId = "";
    private volatile boolean serviceStarted;
    private volatile String appKey;
    private volatile boolean pageSwitch;
    private volatile boolean eventSwitch;
    private volatile boolean reportSwitch;
    private ScreenStateReceiver screenReceiver;

    private AgentManager() {
    }

    public static synchronized AgentManager getInstance() {
        if (instance == null) {
            instance = new AgentManager();
        }
        return instance;
    }

    /**
     * Starts the SDK (the app's Application calls it once): stores the app key and channel, opens a
     * session id, records the device, registers the receivers, reports the app open and asks the
     * collector for its settings, which then starts the upload timers.
     */
    public final synchronized void start(Context context, String appKey, String channel) {
        if (serviceStarted || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        PrefsStore prefs = PrefsStore.getInstance(app);
        prefs.putString("keyValue", appKey);
        prefs.putString("channelValue", channel);
        prefs.putString("keyValue2", appKey);
        prefs.putString("channelValue2", channel);
        ocinfoId = UUID.randomUUID().toString().replace("-", "");
        prefs.putString("ocinfo_id", ocinfoId);
        serviceStarted = true;

        UuidMatcher.uploadDeviceInfo(app);
        screenReceiver = new ScreenStateReceiver();
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        app.registerReceiver(screenReceiver, screen);
        ReceiverRegistry.getInstance().registerReceivers(app);

        Intent open = new Intent(UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_remote", app.getPackageName()));
        Bundle bundle = new Bundle();
        bundle.putInt("noti_romote_key_id", 1098);
        open.putExtras(bundle);
        app.sendBroadcast(open);

        HttpExecutor.getInstance().submit(new ConfigUploader(app, AgentConstants.configTag, appKey));
    }

    public final boolean isServiceStarted() {
        return serviceStarted;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final boolean isPageSwitch() {
        return pageSwitch;
    }

    public final void setPageSwitch(boolean pageSwitch) {
        this.pageSwitch = pageSwitch;
    }

    public final boolean isEventSwitch() {
        return eventSwitch;
    }

    public final void setEventSwitch(boolean eventSwitch) {
        this.eventSwitch = eventSwitch;
    }

    public final boolean isReportSwitch() {
        return reportSwitch;
    }

    public final void enableReportSwitch() {
        reportSwitch = true;
    }
}
