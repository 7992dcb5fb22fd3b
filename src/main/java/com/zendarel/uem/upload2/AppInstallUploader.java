package com.zendarel.uem.upload2;

import android.content.Context;
import android.text.TextUtils;

import com.zendarel.uem.comm.AgentConstants;
import com.zendarel.uem.core.DeviceInfo2;
import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.crypto.ConfigDecryptor;
import com.zendarel.uem.upload.BaseTask;
import com.zendarel.uem.a.upload.HttpMethod;
import com.zendarel.uem.a.upload.UploadListener;
import com.zendarel.uem.net.http.HttpRequestTask;

import org.json.JSONObject;

/**
 * Uploads collected device data to AgentConstants.configTag; the flags select both the payload
 * contents and the upload type.
 */
public final class AppInstallUploader extends BaseTask {
    private UploadListener callback;
    private int flags;
    private String uploadType = "1";

    public AppInstallUploader(Context context, int flags, UploadListener uploadListener) {
        super(context);
        this.flags = flags;
        this.callback = uploadListener;
        // Upload type is chosen from the combination of data flags
        if ((flags & 31) == 31) {
            this.uploadType = "1";
        } else if ((flags & 8) == 8 && (flags & 1) == 1) {
            this.uploadType = "2";
        } else if ((flags & 4) == 4 && (flags & 1) == 1) {
            this.uploadType = "3";
        }
    }

    @Override
    public final void execute() {
        try {
            Thread.sleep(100L);
        } catch (Exception unused) {
        }
        NetRequest netRequest = new NetRequest(AgentConstants.configTag, this.callback, HttpMethod.POST, this.uploadType);
        String appKey = PrefsStore.getInstance(getContext()).getString("keyValue", "");
        String deviceKey = DeviceInfo2.getDeviceKey();
        if (deviceKey != null) {
            deviceKey = ConfigDecryptor.decrypt(deviceKey);
        }
        if (!TextUtils.isEmpty(appKey)) {
            // The key is encrypted only when it is non-empty, so the check below also catches a
            // missing stored key.
            appKey = UuidMatcher.encryptData(appKey, deviceKey);
        }
        if (appKey == null || appKey.isEmpty()) {
            this.callback.onUploadFailed(-1, "appKey is null", netRequest);
            return;
        }
        UploadPayload.getInstance();
        String[] uploadData = UploadPayload.buildUploadData(getContext(), this.flags);
        // A null result, an empty string or the text of an empty JSON object is rejected with -2;
        // index 1 of the array is used as the request identifier.
        if (uploadData == null || uploadData[0].equals(new JSONObject().toString()) || TextUtils.isEmpty(uploadData[0])) {
            this.callback.onUploadFailed(-2, "upload data json is empty", netRequest);
            return;
        }
        netRequest.setTimeout(System.currentTimeMillis());
        netRequest.setIdentifier(uploadData[1]);
        if (uploadData[0].contains("AppInstallList")) {
            // The tag shows whether this payload carries the installed-app list.
            netRequest.setTag(true);
        } else {
            netRequest.setTag(false);
        }
        UuidMatcher.logError("url = " + AgentConstants.configTag);
        UuidMatcher.logError("upload data = " + uploadData[0]);
        String encryptedData = UuidMatcher.encryptData(uploadData[0], deviceKey);
        String encryptedVersion = UuidMatcher.encryptData("2.3.1", deviceKey);
        netRequest.putParam("appKey", appKey);
        netRequest.putParam("data", encryptedData);
        netRequest.putParam("version", encryptedVersion);
        new HttpRequestTask(netRequest).execute();
    }
}
