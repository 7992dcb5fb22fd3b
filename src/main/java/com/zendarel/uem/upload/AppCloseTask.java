/*
 * Closes a session: only when the stored opened flag is 1 does it build an open/close record from
 * the stored open time and the given close time, broadcast code 101 within the package, report the
 * record, clear the session keys in PrefsStore and trigger a full pending upload at most once per
 * epoch day. It runs after StatisticsManager.submitCloseTask hands it to TaskExecutor.
 */
package com.zendarel.uem.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendarel.uem.bean.OCInfo;
import com.zendarel.uem.core.AppUtils2;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.upload2.UuidMatcher;

final class AppCloseTask extends BaseTask {
    private Context appContext;
    private StatisticsManager manager;
    private long closeTime;
    private String ocInfoId;

    AppCloseTask(StatisticsManager manager, Context context, long closeTime, String ocInfoId) {
        super();
        this.manager = manager;
        this.appContext = context;
        this.closeTime = closeTime;
        this.ocInfoId = ocInfoId;
    }

    @Override
    public final void execute() {
        int opened = PrefsStore.getInstance(appContext).getInt("opened", 0);
        // AppStateTask sets opened to 1 on foreground and this task resets it below, so a second
        // close task for the same session does nothing.
        if (opened == 1) {
            try {
                long openTime = PrefsStore.getInstance(appContext).getLong("AppOpenTime");

                OCInfo ocInfo = AppUtils2.buildOCInfo(appContext, openTime, closeTime);
                Intent intent = new Intent(UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_main",appContext.getPackageName()));
                Bundle bundle = new Bundle();
                bundle.putInt("data_int", 101);
                intent.putExtras(bundle);

                // Loads account info once per manager; the flag is set before loading, so later
                // tasks skip the load even if it fails.
                if (!manager.cacheInitialized.get()) {
                    manager.cacheInitialized.set(true);
                    manager.cacheAccountInfo(appContext);
                }

                appContext.sendBroadcast(intent);
                AppUtils2.reportOCInfo(appContext, ocInfo, manager.accountInfo, ocInfoId);

                // Clearing these keys makes the next foreground in AppStateTask start a new
                // session.
                PrefsStore.getInstance(appContext).putInt("opened", 0);
                PrefsStore.getInstance(appContext).putLong("AppOpenTime", 0l);
                PrefsStore.getInstance(appContext).putLong("lastRecordTime", 0l);

                // 每天最多执行一次全量上传
                long currentTimeMillis = System.currentTimeMillis();
                // Dividing by 86,400,000 ms gives whole days since the epoch, e.g. 172,800,001 ms
                // gives day 2; the upload runs only when that day differs from the stored one.
                if (PrefsStore.getInstance(appContext).getLong("last_execute_upload") != currentTimeMillis / (24 * 60 * 60 * 1000)) {
                    PrefsStore.getInstance(appContext).putLong("last_execute_upload", currentTimeMillis / (24 * 60 * 60 * 1000));
                    StatisticsManager.getInstance().uploadPendingAll(appContext.getApplicationContext());
                }
            } catch (Exception e) {
                // 忽略异常
            }
        }
    }
}
