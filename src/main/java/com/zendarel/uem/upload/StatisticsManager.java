/*
 * Process-wide coordinator for usage statistics. It submits AppStateTask and AppCloseTask to
 * TaskExecutor and shares with them atomic flags for account caching, a pending hot start and an
 * active session, plus a cached account. Uploads go through DataUploader. Every upload entry point
 * reads data_upload_control from PrefsStore, where 0 turns uploads off, and the retried paths back
 * off for an hour once their failure counter reaches 3.
 */
package com.zendarel.uem.upload;

import android.content.Context;

import com.zendarel.uem.bean.AccountInfo;
import com.zendarel.uem.bean.OCInfo;
import com.zendarel.uem.core.AppUtils2;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.statistics.other.AuthHelper;
import com.zendarel.uem.a.upload.DataUploader;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StatisticsManager
{
    private static StatisticsManager instance = null;
    /**
     * The tasks set this before calling cacheAccountInfo, so the account is loaded once per
     * manager.
     */
    AtomicBoolean cacheInitialized = new AtomicBoolean(false);
    /**
     * Read by the tasks when reporting; null until cacheAccountInfo has run.
     */
    AccountInfo accountInfo;

    /**
     * Time in ms of the last counted check; the initial 0 lets the first throttledRefresh through.
     */
    private long lastCheckTime = 0L;
    /**
     * True from going to the background until the next foreground hot-start report.
     */
    AtomicBoolean hotStartPending = new AtomicBoolean(false);
    /**
     * True while the last AppStateTask saw the app in the foreground.
     */
    AtomicBoolean sessionActive = new AtomicBoolean(false);
    private StatisticsManager() {}

    public static StatisticsManager getInstance()
    {
        if (instance == null)
        {
            synchronized (StatisticsManager.class)
            {
                if (instance == null)
                {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Type "3" starts an upload with mode 5 and type "2" with mode 9, each with its own failure
     * counter and request time; any other type does nothing. With 3 or more failures, the request
     * is dropped until more than 3,600,000 ms have passed since the last request, and then the
     * counter is reset and the upload proceeds.
     */
    public static void requestUpload(Context context, String taskType)
    {
        int uploadControl = PrefsStore.getInstance(context).getInt("data_upload_control", 1);
        if (0 != uploadControl)
        {
            if ("3".equals(taskType))
            {
                long lastQuestTime = PrefsStore.getInstance(context).getLong("lastQuestTime_page");
                int uploadFailedNumber = PrefsStore.getInstance(context).getInt("uploadFailedNumber_page");
                if(uploadFailedNumber >= 3)
                {
                    // e.g. 3 failures and a last request 30 minutes ago: 1,800,000 is not over
                    // 3,600,000, so it returns without uploading.
                    if(System.currentTimeMillis() - lastQuestTime > 1000 * 60 * 60)
                    {
                        PrefsStore.getInstance(context).putInt("uploadFailedNumber_page", 0);
                    }
                    else
                    {
                        UuidMatcher.logError("\u4e0a\u4f20\u5931\u8d25\u6b21\u6570\u8d85\u8fc7\u9650\u5236");
                        return;
                    }
                }
                DataUploader.getInstance().startUpload(context, 5);
            }
            else if ("2".equals(taskType))
            {
                long lastQuestTime = PrefsStore.getInstance(context).getLong("lastQuestTime_event");
                int uploadFailedNumber = PrefsStore.getInstance(context).getInt("uploadFailedNumber_event");
                if(uploadFailedNumber >= 3)
                {
                    if(System.currentTimeMillis() - lastQuestTime > 1000 * 60 * 60)
                    {
                        PrefsStore.getInstance(context).putInt("uploadFailedNumber_event", 0);
                    }
                    else
                    {
                        UuidMatcher.logError("\u4e0a\u4f20\u5931\u8d25\u6b21\u6570\u8d85\u8fc7\u9650\u5236");
                        return;
                    }
                }
                DataUploader.getInstance().startUpload(context, 9);
            }
        }
    }

    /**
     * Submits an AppStateTask at most every 5 s, but the timestamp only advances when
     * sessionActive is already true, so while it is false every call submits a task.
     */
    public final void throttledRefresh(Context context)
    {
        if (sessionActive == null)
        {
            sessionActive = new AtomicBoolean(false);
        }

        if(System.currentTimeMillis() - lastCheckTime >= 5000)
        {
            submitOpenTask(context);

            if (sessionActive.get())
            {
                lastCheckTime = System.currentTimeMillis();
            }
        }
    }

    public final void submitCloseTask(Context context, long endTime, String ocId)
    {
        if (context != null)
        {
            // A null context submits nothing.
            TaskExecutor.getInstance().submit(new AppCloseTask(this, context, endTime, ocId));
        }
    }

    /**
     * Builds an open record with -1 as the close time and reports it with freshly loaded account
     * info rather than the cache. It then starts a mode 31 upload only when the control value is
     * exactly 1. Failures are printed and swallowed.
     */
    public static void uploadOpenInfo(Context context, long startTime, String ocId)
    {
        try
        {
            OCInfo ocInfo = AppUtils2.buildOCInfo(context, startTime, -1);
            new AuthHelper();
            AccountInfo accountInfo = AuthHelper.getAccountInfo(context);
            AppUtils2.reportOCInfo(context, ocInfo, accountInfo, ocId);

            int isOpens = PrefsStore.getInstance(context).getInt("data_upload_control", 1);
            if(1 == isOpens)
            {
                UuidMatcher.logError("\u542f\u52a8\u65f6\u4e0a\u4f20:");
                DataUploader.getInstance().startUpload(context, 31);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Control 0 returns early, and only 1 uploads, so any other value does nothing. Mode 31 runs
     * directly under 3 failures, or after the counter is reset once more than an hour has passed
     * since lastQuestTime_all.
     */
    public static void uploadPendingAll(Context context)
    {
        try
        {
            long lastQuestTime = PrefsStore.getInstance(context).getLong("lastQuestTime_all");
            int isOpens = PrefsStore.getInstance(context).getInt("data_upload_control", 1);
            UuidMatcher.logError("\u4e0a\u4f20\u63a7\u5236\u5f00\u5173\u503c\u4e3a:" + isOpens);
            if(isOpens == 0)
            {
                return;
            }
            if (isOpens == 1)
            {
                int uploadFailedNumber = PrefsStore.getInstance(context).getInt("uploadFailedNumber_all");
                if (uploadFailedNumber >= 3)
                {
                    if(System.currentTimeMillis() - lastQuestTime > 1000 * 60 * 60)
                    {
                        PrefsStore.getInstance(context).putInt("uploadFailedNumber_all", 0);
                        DataUploader.getInstance().startUpload(context, 31);
                    }
                    else
                    {
                        UuidMatcher.logError("\u4e0a\u4f20\u5931\u8d25\u6b21\u6570\u8d85\u8fc7\u9650\u5236");
                        return;
                    }
                }
                else
                {
                    DataUploader.getInstance().startUpload(context, 31);
                }
            }
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Restarts the 5 s window of throttledRefresh from now.
     */
    public final void touchLastCheck()
    {
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Each call queues a new AppStateTask; a null context is ignored.
     */
    public final synchronized void submitOpenTask(Context context)
    {
        if (context != null)
        {
            TaskExecutor.getInstance().submit(new AppStateTask(this, context));
        }
    }

    /**
     * Marks a hot start as pending so the next foreground AppStateTask issues a new session id; a
     * flag that is already true stays true.
     */
    public final void enableHotStart()
    {
        hotStartPending.compareAndSet(false, true);
    }

    /**
     * Replaces the cached account with a freshly loaded one; callers set cacheInitialized first.
     */
    public final void cacheAccountInfo(Context context)
    {
        new AuthHelper();
        accountInfo = AuthHelper.getAccountInfo(context);

        UuidMatcher.logError("\u66f4\u65b0\u4ee3\u7801\u5c42\u7f13\u5b58\u8d26\u53f7\u4fe1\u606f");
    }
}
