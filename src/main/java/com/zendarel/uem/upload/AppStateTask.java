/*
 * Records foreground and background transitions for session statistics each time StatisticsManager
 * submits it to TaskExecutor. Going to background marks a hot start as pending and ends the
 * session; if an open time was stored, it also reports the finished session, resets the session
 * keys and requests a full upload. Coming back to the foreground with a hot start pending creates
 * a new session id, broadcasts it with code 404 and reports an open record, then starts or
 * refreshes the session timestamps. State is shared through the manager's atomic flags and the
 * PrefsStore keys that AppCloseTask also uses.
 */
package com.zendarel.uem.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendarel.uem.bean.OCInfo;
import com.zendarel.uem.core.AppUtils2;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.UUID;

final class AppStateTask extends BaseTask
{
    private Context appContext;
    private StatisticsManager manager;

    AppStateTask(StatisticsManager manager, Context context) {
        super();
        this.manager = manager;
        this.appContext = context;
    }

    @Override
    public final void execute()
    {
        boolean isRunBack = AppUtils2.isAppInBackground(appContext);
        // Read before either branch; 0 means no session open time is stored.
        long startTime = PrefsStore.getInstance(appContext).getLong("AppOpenTime");
        if (isRunBack) // 处于后台
        {
            // Only flips false to true, so a repeated background check leaves it set.
            manager.hotStartPending.compareAndSet(false, true);
            manager.sessionActive.set(false);

            // With no stored open time there is nothing to report, e.g. after AppCloseTask already
            // cleared it.
            if(startTime != 0)
            {
                try
                {
                    OCInfo ocInfo = AppUtils2.buildOCInfo(appContext, startTime, System.currentTimeMillis());

                    if (!manager.cacheInitialized.get())
                    {
                        manager.cacheInitialized.set(true);
                        manager.cacheAccountInfo(appContext);
                    }

                    Intent intent = new Intent(UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_main",appContext.getPackageName()));
                    Bundle bundle = new Bundle();
                    bundle.putInt("data_int", 101);
                    intent.putExtras(bundle);
                    appContext.sendBroadcast(intent);

                    // Uses the id saved at the last hot start, or the empty default if none was
                    // saved.
                    AppUtils2.reportOCInfo(appContext, ocInfo, manager.accountInfo, PrefsStore.getInstance(appContext).getString("ocinfo_id", ""));

                    PrefsStore.getInstance(appContext).putInt("opened", 0);
                    PrefsStore.getInstance(appContext).putLong("AppOpenTime", 0l);
                    PrefsStore.getInstance(appContext).putLong("lastRecordTime", 0l);

                    // Unlike AppCloseTask, this path uploads on every background report, without a
                    // once-per-day check.
                    manager.uploadPendingAll(appContext);
                }
                catch (Exception e)
                {
                }
            }

        }
        else //前台
        {
            long time = System.currentTimeMillis();
            // compareAndSet(true, true) acts as a read: it succeeds only when the flag is already
            // true and leaves it unchanged.
            if (manager.hotStartPending.compareAndSet(true, true)) // 热启动
            {
                String uuid = UUID.randomUUID().toString();
                String replace = uuid.replace("-", "");
                // A random UUID with its four hyphens removed is 32 hex characters; it is stored
                // before the open report reads it back.
                PrefsStore.getInstance(appContext).putString("ocinfo_id", replace);

                Intent intent = new Intent(UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_main",appContext.getPackageName()));
                Bundle bundle = new Bundle();
                bundle.putInt("data_int", 404);
                bundle.putString("data_int2", replace);
                intent.putExtras(bundle);
                appContext.sendBroadcast(intent);

                UuidMatcher.logError("\u70ed\u542f\u52a8\u4e0a\u4f20");
                manager.uploadOpenInfo(appContext, time, PrefsStore.getInstance(appContext).getString("ocinfo_id", ""));
                // Cleared only after the report, so this branch runs once per return from the
                // background.
                manager.hotStartPending.compareAndSet(true, false);
            }

            int opened = PrefsStore.getInstance(appContext).getInt("opened", 0);
            manager.sessionActive.set(true);
            // opened 0 means no session is in progress, so a new one starts with both timestamps
            // set to now.
            if(opened == 0)
            {
                PrefsStore.getInstance(appContext).putInt("opened", 1);
                PrefsStore.getInstance(appContext).putLong("lastRecordTime", time);
                PrefsStore.getInstance(appContext).putLong("AppOpenTime", time);

                UuidMatcher.logError("\u53ef\u4ee5\u5f3a\u6740\u9a8c\u8bc1\u4e86");
            }
            else
            {
                // A session flagged open but with a cleared open time gets a fresh one;
                // lastRecordTime is refreshed in both cases.
                if(startTime == 0)
                {
                    PrefsStore.getInstance(appContext).putLong("AppOpenTime", time);
                }
                PrefsStore.getInstance(appContext).putLong("lastRecordTime", time);
            }
        }
    }
}
