/*
 * Works as a self-rescheduling alarm. Each time it fires, it sets an exact wakeup alarm that
 * rebroadcasts to itself five minutes later. It then uploads activity events, but only when BIUtil
 * finds stored BI info. Below API 19 neither branch runs, so no new alarm is set and the chain
 * stops after this run.
 */
package com.zendarel.miguplay.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.zendarel.miguplay.util.BIUtil;

/**
 * 定时任务
 */

public class BIReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent i = new Intent(context, BIReceiver.class);
        // The same component intent with request code 0 and no flags gives a matching
        // PendingIntent each time, so a new alarm replaces the pending one instead of adding
        // another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        if (Build.VERSION.SDK_INT >= 23) {
            // 5 * 60 * 1000 = 300000 ms on the elapsed-realtime clock; the allow-while-idle
            // variant also fires during Doze on API 23 and above.
            manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 5 * 60 * 1000, pi);
        } else if (Build.VERSION.SDK_INT >= 19) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime
                    () + 5 * 60 * 1000, pi);
        }
        if (BIUtil.readBIInfo(context) != null) {
            BIUtil.uploadActivityEvent(context);
        }

    }
}
