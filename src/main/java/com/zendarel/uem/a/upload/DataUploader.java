package com.zendarel.uem.a.upload;

import android.content.Context;

import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.upload.HttpExecutor;
import com.zendarel.uem.upload2.AppInstallUploader;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that starts uploads. It allows at most one running upload per request
 * type, with a 6-minute stale-lock timeout.
 */
public final class DataUploader {

    final static String TAG = DataUploader.class.getSimpleName();

    private static DataUploader instance;

    AtomicBoolean allUploading = new AtomicBoolean(false);
    AtomicBoolean eventUploading = new AtomicBoolean(false);
    AtomicBoolean pageUploading = new AtomicBoolean(false);

    private long lastAllUploadTime = 0;
    private long lastEventUploadTime = 0;
    private long lastPageUploadTime = 0;

    /**
     * Double-checked locking on a non-volatile field.
     */
    public static DataUploader getInstance() {
        if (null == instance) {
            synchronized (DataUploader.class) {
                if (null == instance) {
                    instance = new DataUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 开始上传数据
     *
     * @param strategy
     * 0x00000002  --->ocinfo数据
     * 0x00000004  --->页面数据
     * 0x00000008  --->事件数据
     */
    public final synchronized void startUpload(Context context, int strategy) {
        try {
            String request_type = "1";
            // 0x1F needs all five bits and maps to type "1" (all data). 9 (event|1) maps to "2"
            // and 5 (page|1) maps to "3". Any other mask also defaults to "1".
            if ((strategy & 0x1F) == 0x1F) {
                request_type = "1";
            } else if ((strategy & 0x08) == 0x08 && (strategy & 0X01) == 0X01) {
                request_type = "2";
            } else if ((strategy & 0x04) == 0x04 && (strategy & 0X01) == 0X01) {
                request_type = "3";
            }
            long currentTime = System.currentTimeMillis();

            // 同类型任务仍在上传时,6 分钟内不重复上传
            if (request_type.equals("1")) {
                // compareAndSet(true, true) only tests whether the flag is true, and leaves it
                // unchanged.
                if (allUploading.compareAndSet(true, true)) {
                    // 360,000 ms = 6 minutes. After that, an upload still marked running is
                    // ignored and a new one proceeds.
                    if (currentTime - lastAllUploadTime <= 360000) {
                        UuidMatcher.logError("有上传任务正在执行,本次不上传");
                        return;
                    } else {
                        UuidMatcher.logError("全部数据上传解锁");
                    }

                }
            }

            if (request_type.equals("2")) {
                if (eventUploading.compareAndSet(true, true)) {
                    if (currentTime - lastEventUploadTime <= 360000) {
                        UuidMatcher.logError("有事件数据上传任务正在执行,本次不上传");
                        return;
                    } else {
                        UuidMatcher.logError("事件数据上传解锁");
                    }
                }
            }

            if (request_type.equals("3")) {
                if (pageUploading.compareAndSet(true, true)) {
                    if (currentTime - lastPageUploadTime <= 360000) {
                        UuidMatcher.logError("有页面数据上传任务正在执行,本次不上传");
                        return;
                    } else {
                        UuidMatcher.logError("页面数据上传解锁");
                    }
                }
            }

            if (!UuidMatcher.isNetworkAvailable(context)) {
                UuidMatcher.logError("network not available ...");
                return;
            }
            // The flag and timestamp are set only when the executor accepts the task. A rejected
            // submit leaves them untouched.
            boolean submitStatus = HttpExecutor.getInstance().submit(new AppInstallUploader(context,
                    strategy, new UploadResultHandler(this, strategy, context)));
            if (submitStatus) {
                UuidMatcher.logError("request type " + request_type);
                if (request_type.equals("1")) {
                    // If the flag is already true after the stale timeout, only the timestamp is
                    // refreshed.
                    allUploading.compareAndSet(false, true);
                    lastAllUploadTime = System.currentTimeMillis();
                }

                if (request_type.equals("2")) {
                    eventUploading.compareAndSet(false, true);
                    lastEventUploadTime = System.currentTimeMillis();
                }

                if (request_type.equals("3")) {
                    pageUploading.compareAndSet(false, true);
                    lastPageUploadTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the failure time and increments a per-type counter in PrefsStore. It then retries
     * immediately while the count is below 3. A successful upload resets the counter to 0.
     */
    public final void retryAfterFailure(Context context, String type) {
        try {
            UuidMatcher.logError("------------类型" + type + "上传失败 ---------");
            int failedFlag = 0;
            // An unknown type leaves failedFlag at 0, so the code below still retries with
            // strategy 31.
            if ("1".equals(type)) {
                PrefsStore.getInstance(context).putLong("lastQuestTime_all", System.currentTimeMillis());
                failedFlag = PrefsStore.getInstance(context).getInt("uploadFailedNumber_all") + 1;
                PrefsStore.getInstance(context).putInt("uploadFailedNumber_all", failedFlag);
            } else if ("3".equals(type)) {
                PrefsStore.getInstance(context).putLong("lastQuestTime_page", System.currentTimeMillis());
                failedFlag = PrefsStore.getInstance(context).getInt("uploadFailedNumber_page") + 1;
                PrefsStore.getInstance(context).putInt("uploadFailedNumber_page", failedFlag);
            } else if ("2".equals(type)) {
                PrefsStore.getInstance(context).putLong("lastQuestTime_event", System.currentTimeMillis());
                failedFlag = PrefsStore.getInstance(context).getInt("uploadFailedNumber_event") + 1;
                PrefsStore.getInstance(context).putInt("uploadFailedNumber_event", failedFlag);
            }
            // 连续失败少于 3 次时重传
            if (failedFlag < 3) {
                UuidMatcher.logError("类型" + type + "失败重传次数" + failedFlag);
                // These masks match the ones startUpload maps back to the same type: 31 to "1", 5
                // to "3", 9 to "2".
                int strategy = 31;
                if ("1".equals(type)) {
                    strategy = 31;
                } else if ("3".equals(type)) {
                    strategy = 5;
                } else if ("2".equals(type)) {
                    strategy = 9;
                }
                startUpload(context, strategy);
            }
        } catch (Exception e) {
        }
    }
}
