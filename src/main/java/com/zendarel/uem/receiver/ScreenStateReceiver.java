/*
 * Starts or stops background collection as the screen turns on or off. Screen on re-registers
 * receivers, arms the AlarmScheduler and tells UploadScheduler the app is in the foreground.
 * Screen off does the reverse and submits a close task with the current time and the ocinfo_id
 * saved in PrefsStore. Other actions are ignored and exceptions swallowed.
 */
package com.zendarel.uem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendarel.uem.upload.AlarmScheduler;
import com.zendarel.uem.upload.StatisticsManager;
import com.zendarel.uem.upload.UploadScheduler;
import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.core.ReceiverRegistry;
import com.zendarel.uem.upload2.UuidMatcher;

public final class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction(); // 当前操作
        try {
            if (action == null) return;
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                UuidMatcher.logError("亮屏广播");
                ReceiverRegistry.getInstance().registerReceivers(context);

                // 获取定时器(闹钟)
                AlarmScheduler.getInstance(context).schedule(context.getApplicationContext());

                // 前台触发
                UploadScheduler.getInstance(context).onForeground();

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                StatisticsManager.getInstance().enableHotStart();
                UploadScheduler.getInstance(context).stop();

                // 获取定时器(闹钟)
                AlarmScheduler.getInstance(context).cancel();
                // The close time is taken after the schedulers stop and before receivers are
                // unregistered, then passed with the stored id.
                long close = System.currentTimeMillis();

                UuidMatcher.logError("息屏广播");
                ReceiverRegistry.getInstance().unregisterReceivers(context);

                // With no stored id, the close task receives an empty string.
                String mOCINFO_ID = PrefsStore.getInstance(context).getString("ocinfo_id", "");
                StatisticsManager.getInstance().submitCloseTask(context, close, mOCINFO_ID);
            }
        } catch (Exception ex) {
        }
    }

}
