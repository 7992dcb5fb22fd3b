package com.zendarel.uem.a.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.upload2.UuidMatcher;
import com.zendarel.uem.statistics.deeplink.DataCleaner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-upload callback. Relies on netRequest.getExtra() being the request type "1"/"2"/"3", and
 * clears that type's running flag when the upload finishes.
 */
final class UploadResultHandler implements UploadListener {

    private DataUploader uploader;
    private int strategy;
    private Context context;
    UploadResultHandler(DataUploader dataUploader, int strategy, Context context) {
        this.uploader = dataUploader;
        this.strategy = strategy;
        this.context = context;
    }

    @Override
    public final void onUploadFailed(int errorCode, String errorMsg, NetRequest netRequest) {
        try {
            UuidMatcher.logInfo("upload failed code = " + errorCode + "  message = " + errorMsg);
            // A null extra throws here and the whole failure handling is skipped.
            if (netRequest.getExtra().equals("1")) {
                this.uploader.allUploading.compareAndSet(true, false);
            }

            if (netRequest.getExtra().equals("2")) {
                this.uploader.eventUploading.compareAndSet(true, false);
            }

            if (netRequest.getExtra().equals("3")) {
                this.uploader.pageUploading.compareAndSet(true, false);
            }

            // Every errorCode except -2 leads to a retry.
            if (-2 != errorCode) {
                uploader.retryAfterFailure(context, netRequest.getExtra());
            }

        } catch (Exception e) {
        }
    }

    @Override
    public final void onUploadSuccess(byte[] responseBody, NetRequest netRequest) {
        try {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            if (null != netRequest.getTag()) {
                // The tag's string form is parsed as a boolean, so anything other than "true"
                // gives false.
                dataMap.put("CARR_APPLIST", Boolean.parseBoolean(netRequest.getTag().toString()));
            }
            dataMap.put("STRATEGY", strategy);
            // getTimeout serves as the default cut-off time for deleting uploaded data.
            long dataTime = netRequest.getTimeout();
            String dataTimes = netRequest.getIdentifier();
            String type = netRequest.getExtra();
            // The flag is cleared before the success or retry handling, so a retry started below
            // is not blocked by this finished upload.
            if ("1".equals(type)) {
                this.uploader.allUploading.compareAndSet(true, false);
            }
            if ("2".equals(type)) {
                this.uploader.eventUploading.compareAndSet(true, false);
            }
            if ("3".equals(type)) {
                this.uploader.pageUploading.compareAndSet(true, false);
            }
            try {
                String response = new String(responseBody, "utf-8");
                UuidMatcher.logError("post returned data：" + response);
                if (!response.equals("")) {
                    // Only a JSON body with code "200" counts as success. An empty body, any other
                    // code, or a parse or encoding error goes to retryAfterFailure.
                    if ("200".equals(new JSONObject(response).optString("code"))) {
                        if ("1".equals(type)) {
                            PrefsStore.getInstance(context).putLong("lastQuestTime_all", System.currentTimeMillis());
                        } else if ("3".equals(type)) {
                            PrefsStore.getInstance(context).putLong("lastQuestTime_page", System.currentTimeMillis());
                        } else if ("2".equals(type)) {
                            PrefsStore.getInstance(context).putLong("lastQuestTime_event", System.currentTimeMillis());
                        }
                        Object applist = dataMap.get("CARR_APPLIST");
                        if (applist != null && Boolean.parseBoolean(applist.toString())) {
                            PrefsStore.getInstance(context).putLong("upload_applist_time", System.currentTimeMillis());
                        }
                        int uploadStrategy = (Integer) dataMap.get("STRATEGY");
                        UuidMatcher.logError("dataTimes  " + dataTimes);
                        // 各类数据的截止时间,缺省时用请求自带的时间
                        JSONObject times;
                        // identifier may carry per-category cut-off times as JSON. Empty means
                        // every category uses dataTime.
                        if (TextUtils.isEmpty(dataTimes)) {
                            times = new JSONObject();
                        } else {
                            times = new JSONObject(dataTimes);
                        }
                        // Each bit deletes its own category up to its cut-off, so strategy 31
                        // deletes all three. A mask of 9 deletes only event data.
                        if ((uploadStrategy & 0x02) == 0x02) {
                            UuidMatcher.logError("删除ocinfo数据");
                            long optLong = times.optLong("ocinfo_time", dataTime);
                            DataCleaner.getInstance(context).deleteByTypeBefore(202, optLong);
                        }
                        if ((uploadStrategy & 0x08) == 0x08) {
                            UuidMatcher.logError("删除event数据");
                            long optLong = times.optLong("event_time", dataTime);
                            DataCleaner.getInstance(context).deleteByTypeBefore(404, optLong);
                        }
                        if ((uploadStrategy & 0x04) == 0x04) {
                            UuidMatcher.logError("删除page数据");
                            long optLong = times.optLong("page_time", dataTime);
                            DataCleaner.getInstance(context).deleteByTypeBefore(303, optLong);
                        }
                        // Device info is refreshed only on a full upload with all five bits set.
                        if ((uploadStrategy & 0x1F) == 0x1F) {
                            UuidMatcher.logError("更新device数据");
                            UuidMatcher.uploadDeviceInfo(context);
                        }
                        if ("1".equals(type)) {
                            PrefsStore.getInstance(context).putInt("uploadFailedNumber_all", 0);
                        } else if ("3".equals(type)) {
                            PrefsStore.getInstance(context).putInt("uploadFailedNumber_page", 0);
                        } else if ("2".equals(type)) {
                            PrefsStore.getInstance(context).putInt("uploadFailedNumber_event", 0);
                        }
                        UuidMatcher.logError("upload data success");
                    } else {
                        uploader.retryAfterFailure(context, type);
                    }
                } else {
                    uploader.retryAfterFailure(context, type);
                }
            } catch (JSONException e) {
                UuidMatcher.logInfo("upload data failed");
                uploader.retryAfterFailure(context, type);
            } catch (UnsupportedEncodingException e) {
                UuidMatcher.logInfo("byte encode to string error!");
                uploader.retryAfterFailure(context, type);
            } catch (Exception e) {
                uploader.retryAfterFailure(context, type);
            }
        } catch (Exception e) {
        }
    }
}
