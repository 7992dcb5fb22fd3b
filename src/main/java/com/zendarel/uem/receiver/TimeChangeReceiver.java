package com.zendarel.uem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendarel.uem.upload.AlarmScheduler;
import com.zendarel.uem.upload.StatisticsManager;

/**
 * The session check tick: sent by the first page of a cycle and by AlarmScheduler's alarm; it
 * checks foreground/background (at most every 5 s) and arms the next alarm.
 */
public final class TimeChangeReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zendarel.uem.time_change";

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            StatisticsManager.getInstance().throttledRefresh(context.getApplicationContext());
            AlarmScheduler.getInstance(context).schedule(context.getApplicationContext());
        } catch (Exception e) {
        }
    }
}
