package com.zendarel.uem.upload2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.crypto.ConfigDecryptor;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.upload.BaseTask;
import com.zendarel.uem.upload.UploadScheduler;
import com.zendarel.uem.a.upload.HttpMethod;
import com.zendarel.uem.a.upload.UploadListener;
import com.zendarel.uem.net.http.HttpRequestTask;

import org.json.JSONObject;

/**
 * Fetches the server's upload settings, stores them in PrefsStore, broadcasts them to the app and
 * may start the upload scheduler.
 */
public final class ConfigUploader extends BaseTask implements UploadListener {
    private String appKey;
    private String key;
    private String url;
    private String version;

    public ConfigUploader(Context context, String url, String appKey) {
        super(context);
        this.url = url;
        this.key = ConfigDecryptor.decrypt("amberConfigWebAuto");
        this.appKey = UuidMatcher.encryptData(appKey, this.key);
        this.version = UuidMatcher.encryptData("2.3.1", this.key);
    }

    private void startNextUpload() {
        // A missing data_upload_control value counts as 1, which allows the scheduler to start.
        if (PrefsStore.getInstance(getContext()).getInt("data_upload_control", 1) == 1) {
            UploadScheduler.getInstance(this.context).start();
        }
    }

    @Override
    public final void execute() {
        UuidMatcher.logError("request url = " + this.url);
        NetRequest netRequest = new NetRequest(this.url, this, HttpMethod.POST);
        netRequest.putParam("appKey", this.appKey);
        netRequest.putParam("version", this.version);
        new HttpRequestTask(netRequest).execute();
    }

    @Override
    public final void onUploadFailed(int errorCode, String errorMsg, NetRequest netRequest) {
        try {
            UuidMatcher.logMessage("fail:".concat(String.valueOf(errorMsg)));
            // A failed config fetch still lets the scheduled upload start, using the settings
            // stored earlier.
            startNextUpload();
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onUploadSuccess(byte[] responseBody, NetRequest netRequest) {
        try {
            if (responseBody != null && responseBody.length > 0) {
                String body = new String(responseBody, "utf-8");
                UuidMatcher.logError("http successful:".concat(String.valueOf(body)));
                JSONObject json = new JSONObject(body);
                if (json.optInt("code") == 200) {
                    // -200 is the marker for a missing field. For each setting that is present,
                    // the value is stored; an absent setting leaves the stored value unchanged.
                    int pageInfo = json.optInt("pageInfo", -200);
                    if (pageInfo != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_pageinfo", pageInfo);
                        if (pageInfo == 0) {
                            UuidMatcher.logError("清除界面数据");
                            // A pageInfo of 0 also deletes stored records of type 303. An absent
                            // pageInfo is treated as 1 in the broadcast but is not stored.
                            DataCleaner.getInstance(getContext()).deleteByType(303);
                        }
                    } else {
                        pageInfo = 1;
                    }
                    int crash = json.optInt("crash", -200);
                    if (crash != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_crash", crash);
                    }
                    int event = json.optInt("event", -200);
                    if (event != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_event", event);
                        if (event == 0) {
                            UuidMatcher.logError("清除事件数据");
                            // An event value of 0 deletes stored records of type 404; an absent
                            // event value is broadcast as 1.
                            DataCleaner.getInstance(getContext()).deleteByType(404);
                        }
                    } else {
                        event = 1;
                    }
                    int location = json.optInt("location", -200);
                    if (location != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_location", location);
                    }
                    int appInfo = json.optInt("appInfo", -200);
                    if (appInfo != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_appinfo", appInfo);
                    }
                    int netWork = json.optInt("netWork", -200);
                    if (netWork != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_network", netWork);
                    }
                    int logAccount = json.optInt("logAccount", -200);
                    if (logAccount != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_logaccount", logAccount);
                    }
                    // The control value is read before "cycle" replaces it, so the early return
                    // below can compare the old and new values.
                    int oldUploadControl = PrefsStore.getInstance(getContext()).getInt("data_upload_control", 1);
                    int cycle = json.optInt("cycle", -200);
                    UuidMatcher.logError("上传间隔值为 cycle:".concat(String.valueOf(cycle)));
                    if (cycle != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_control", cycle);
                    } else {
                        cycle = 1;
                    }
                    int deeplink = json.optInt("deeplink", -200);
                    UuidMatcher.logError("是否启用导流 deeplink:".concat(String.valueOf(deeplink)));
                    if (deeplink != -200) {
                        PrefsStore.getInstance(getContext()).putInt("use_deeplink", deeplink);
                    }
                    JSONObject eventConfig = json.optJSONObject("eventConfig");
                    if (eventConfig != null) {
                        // A missing eventConfig or pageConfig resets the values to their defaults
                        // (10/1 and 60/30) instead of keeping older ones.
                        int eventMillis = eventConfig.optInt("eventMillis", 10);
                        int eventCounts = eventConfig.optInt("eventCounts", 1);
                        PrefsStore.getInstance(getContext()).putInt("data_event_millis", eventMillis);
                        PrefsStore.getInstance(getContext()).putInt("data_event_count", eventCounts);
                    } else {
                        PrefsStore.getInstance(getContext()).putInt("data_event_millis", 10);
                        PrefsStore.getInstance(getContext()).putInt("data_event_count", 1);
                    }
                    JSONObject pageConfig = json.optJSONObject("pageConfig");
                    if (pageConfig != null) {
                        int pageMillis = pageConfig.optInt("pageMillis", 60);
                        int pageCounts = pageConfig.optInt("pageCounts", 30);
                        PrefsStore.getInstance(getContext()).putInt("data_page_millis", pageMillis);
                        PrefsStore.getInstance(getContext()).putInt("data_page_count", pageCounts);
                    } else {
                        PrefsStore.getInstance(getContext()).putInt("data_page_millis", 60);
                        PrefsStore.getInstance(getContext()).putInt("data_page_count", 30);
                    }
                    // When the old control value is 0 and the new cycle is 1, or cycle is absent,
                    // the broadcast and the scheduler start are both skipped.
                    if (oldUploadControl == 0 && cycle == 1) {
                        return;
                    }
                    // The broadcast action is suffixed with the package name, so only this app's
                    // receiver matches it.
                    Intent intent = new Intent(UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_main", getContext().getPackageName()));
                    Bundle bundle = new Bundle();
                    bundle.putInt("data_int", 303);
                    // The order is pageInfo, event, page count, event count, cycle, deeplink. A
                    // receiver reads the values by position, so the order must not change. A
                    // missing deeplink value is sent as -200.
                    bundle.putIntArray("data_int2", new int[]{pageInfo, event, PrefsStore.getInstance(getContext()).getInt("data_page_count", 30), PrefsStore.getInstance(getContext()).getInt("data_event_count", 1), cycle, deeplink});
                    intent.putExtras(bundle);
                    getContext().sendBroadcast(intent);
                    startNextUpload();
                }
            }
        } catch (Exception unused) {
        }
    }
}
