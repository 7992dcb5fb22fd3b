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

    public ConfigUploader(Context context, String str, String str2) {
        super(context);
        this.url = str;
        this.key = ConfigDecryptor.decrypt("amberConfigWebAuto");
        this.appKey = UuidMatcher.encryptData(str2, this.key);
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
    public final void onUploadFailed(int i, String str, NetRequest netRequest) {
        try {
            UuidMatcher.logMessage("fail:".concat(String.valueOf(str)));
            // A failed config fetch still lets the scheduled upload start, using the settings
            // stored earlier.
            startNextUpload();
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onUploadSuccess(byte[] bArr, NetRequest netRequest) {
        try {
            if (bArr != null && bArr.length > 0) {
                String str = new String(bArr, "utf-8");
                UuidMatcher.logError("http successful:".concat(String.valueOf(str)));
                JSONObject jSONObject = new JSONObject(str);
                int optInt = jSONObject.optInt("code");
                if (optInt == 200) {
                    // -200 is the marker for a missing field. For each setting that is present,
                    // the value is stored; an absent setting leaves the stored value unchanged.
                    int optInt2 = jSONObject.optInt("pageInfo", -200);
                    if (optInt2 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_pageinfo", optInt2);
                        if (optInt2 == 0) {
                            UuidMatcher.logError("清除界面数据");
                            // A pageInfo of 0 also deletes stored records of type 303. An absent
                            // pageInfo is treated as 1 in the broadcast but is not stored.
                            DataCleaner.getInstance(getContext()).deleteByType(303);
                        }
                    } else {
                        optInt2 = 1;
                    }
                    int optInt3 = jSONObject.optInt("crash", -200);
                    if (optInt3 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_crash", optInt3);
                    }
                    int optInt4 = jSONObject.optInt("event", -200);
                    if (optInt4 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_event", optInt4);
                        if (optInt4 == 0) {
                            UuidMatcher.logError("清除事件数据");
                            // An event value of 0 deletes stored records of type 404; an absent
                            // event value is broadcast as 1.
                            DataCleaner.getInstance(getContext()).deleteByType(404);
                        }
                    } else {
                        optInt4 = 1;
                    }
                    int optInt5 = jSONObject.optInt("location", -200);
                    if (optInt5 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_location", optInt5);
                    }
                    int optInt6 = jSONObject.optInt("appInfo", -200);
                    if (optInt6 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_appinfo", optInt6);
                    }
                    int optInt7 = jSONObject.optInt("netWork", -200);
                    if (optInt7 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_network", optInt7);
                    }
                    int optInt8 = jSONObject.optInt("logAccount", -200);
                    if (optInt8 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_logaccount", optInt8);
                    }
                    // The control value is read before "cycle" replaces it, so the early return
                    // below can compare the old and new values.
                    int i = PrefsStore.getInstance(getContext()).getInt("data_upload_control", 1);
                    int optInt9 = jSONObject.optInt("cycle", -200);
                    UuidMatcher.logError("上传间隔值为 cycle:".concat(String.valueOf(optInt9)));
                    if (optInt9 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("data_upload_control", optInt9);
                    } else {
                        optInt9 = 1;
                    }
                    int optInt10 = jSONObject.optInt("deeplink", -200);
                    UuidMatcher.logError("是否启用导流 deeplink:".concat(String.valueOf(optInt10)));
                    if (optInt10 != -200) {
                        PrefsStore.getInstance(getContext()).putInt("use_deeplink", optInt10);
                    }
                    JSONObject optJSONObject = jSONObject.optJSONObject("eventConfig");
                    if (optJSONObject != null) {
                        // A missing eventConfig or pageConfig resets the values to their defaults
                        // (10/1 and 60/30) instead of keeping older ones.
                        int optInt11 = optJSONObject.optInt("eventMillis", 10);
                        int optInt12 = optJSONObject.optInt("eventCounts", 1);
                        PrefsStore.getInstance(getContext()).putInt("data_event_millis", optInt11);
                        PrefsStore.getInstance(getContext()).putInt("data_event_count", optInt12);
                    } else {
                        PrefsStore.getInstance(getContext()).putInt("data_event_millis", 10);
                        PrefsStore.getInstance(getContext()).putInt("data_event_count", 1);
                    }
                    JSONObject optJSONObject2 = jSONObject.optJSONObject("pageConfig");
                    if (optJSONObject2 != null) {
                        int optInt13 = optJSONObject2.optInt("pageMillis", 60);
                        int optInt14 = optJSONObject2.optInt("pageCounts", 30);
                        PrefsStore.getInstance(getContext()).putInt("data_page_millis", optInt13);
                        PrefsStore.getInstance(getContext()).putInt("data_page_count", optInt14);
                    } else {
                        PrefsStore.getInstance(getContext()).putInt("data_page_millis", 60);
                        PrefsStore.getInstance(getContext()).putInt("data_page_count", 30);
                    }
                    // When the old control value is 0 and the new cycle is 1, or cycle is absent,
                    // the broadcast and the scheduler start are both skipped.
                    if (i == 0 && optInt9 == 1) {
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
                    bundle.putIntArray("data_int2", new int[]{optInt2, optInt4, PrefsStore.getInstance(getContext()).getInt("data_page_count", 30), PrefsStore.getInstance(getContext()).getInt("data_event_count", 1), optInt9, optInt10});
                    intent.putExtras(bundle);
                    getContext().sendBroadcast(intent);
                    startNextUpload();
                }
            }
        } catch (Exception unused) {
        }
    }
}
