package com.zendarel.uem.upload2;

import android.content.Context;
import android.text.TextUtils;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.ShareFileStore;
import com.zendarel.uem.core.crypto.ConfigDecryptor;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.statistics.event.EventAction;
import com.zendarel.uem.upload.BaseTask;
import com.zendarel.uem.a.upload.HttpMethod;
import com.zendarel.uem.a.upload.UploadListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Uploads a deep-link click: sends the encrypted app key, deep-link UID and device info, then
 * records the click event and clears the stored deep-link data whether the upload succeeds or
 * fails.
 */
public final class DeepLinkUploader extends BaseTask implements UploadListener {
    private String secret;
    NetRequest request;
    private String key = ConfigDecryptor.decrypt("amberConfigWebAuto");
    private String uploadUrl = System.getProperty("uem.uuid.url", "https://analytics.example:18088/udcc/UUID.html");
    private String appKey;
    private String deepLinkUid;
    private String deepLinkUrl;
    private String deepLinkData;

    /**
     * The first string is the deep-link URL and the second the UID, so the parameter order differs
     * from the field order.
     */
    public DeepLinkUploader(Context context, String deepLinkUrl, String deepLinkUid, String deepLinkData, String secret) {
        super(context);
        this.deepLinkUid = deepLinkUid;
        this.deepLinkData = deepLinkData;
        this.deepLinkUrl = deepLinkUrl;
        this.secret = secret;
        this.appKey = PrefsStore.getInstance(context).getString("keyValue2", "");
        if (!TextUtils.isEmpty(this.appKey)) {
            // The app key and UID are encrypted once here, so execute() checks the encrypted
            // values; an empty input stays empty and is rejected there.
            this.appKey = UuidMatcher.encryptData(this.appKey, this.key);
        }
        if (!TextUtils.isEmpty(this.deepLinkUid)) {
            this.deepLinkUid = UuidMatcher.encryptData(this.deepLinkUid, this.key);
        }
    }

    @Override
    public final void execute() {
        UuidMatcher.logError("request url = " + this.uploadUrl);
        this.request = new NetRequest(this.uploadUrl, this, HttpMethod.POST);
        // The checks run in order and only the first failure is reported: -1 for a missing app
        // key, -4 for a missing UID, -2 for empty device info.
        if (TextUtils.isEmpty(this.appKey)) {
            onUploadFailed(-1, "appKey is null", this.request);
        } else if (TextUtils.isEmpty(this.deepLinkUid)) {
            onUploadFailed(-4, "channel is null", this.request);
        } else {
            String deviceInfo = UuidMatcher.buildDeviceInfo(getContext(), this.secret);
            if (TextUtils.isEmpty(deviceInfo)) {
                onUploadFailed(-2, "upload data json is empty", this.request);
                return;
            }
            UuidMatcher.logError("url = " + this.uploadUrl);
            UuidMatcher.logError("upload data = " + deviceInfo);
            String encryptedData = UuidMatcher.encryptData(deviceInfo, this.key);
            this.request.putParam("appKey", this.appKey);
            this.request.putParam("deepLinkUID", this.deepLinkUid);
            this.request.putParam("data", encryptedData);
            // The response comes back through this object's onUploadSuccess or onUploadFailed,
            // because it was passed as the listener above.
            new DeepLinkTask(this).start();
        }
    }

    @Override
    public final void onUploadFailed(int errorCode, String errorMsg, NetRequest netRequest) {
        try {
            // Every failure path clears the deep-link data, turns the event switch off and logs
            // the click with an empty deeplinkid.
            DataCleaner.openUri(getContext(), this.deepLinkUrl, this.deepLinkData);
            AgentManager.getInstance().setEventSwitch(false);
            HashMap eventParams = new HashMap();
            eventParams.put("deeplinkid", "");
            EventAction.onEvent("amber_dl_click", eventParams, this.context);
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
                int code = json.optInt("code");
                String sid;
                // Only code 200 with a non-empty sid counts as a match; anything else logs the
                // click with an empty deeplinkid.
                if (code == 200 && !TextUtils.isEmpty(sid = json.optString("sid", null))) {
                    HashMap eventParams = new HashMap();
                    eventParams.put("deeplinkid", sid);
                    EventAction.onEvent("amber_dl_click", eventParams, this.context);
                    NetRequest.copyToClipboard(getContext(), sid, this.secret);
                    ShareFileStore.writeShareFile(sid, this.secret);
                    // The URL is extended before the cleanup call below, so the cleaner receives
                    // the URL with the dlsi parameters appended.
                    this.deepLinkUrl += "?" + UuidMatcher.buildDlsiParams(sid, this.secret);
                } else {
                    HashMap eventParams = new HashMap();
                    eventParams.put("deeplinkid", "");
                    EventAction.onEvent("amber_dl_click", eventParams, this.context);
                }
            }
            // This runs even for an empty body, so the cleanup and switch-off happen on every
            // successful HTTP response.
            DataCleaner.openUri(getContext(), this.deepLinkUrl, this.deepLinkData);
            AgentManager.getInstance().setEventSwitch(false);
        } catch (Exception unused) {
        }
    }
}
