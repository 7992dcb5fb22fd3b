/*
 * Started service whose only job is to arm an alarm that broadcasts to BIReceiver. Each start with
 * a non-null intent schedules that broadcast for the current elapsed-realtime moment. API 23+ uses
 * setExactAndAllowWhileIdle, API 19+ uses setExact, both one-shot. Older versions use a
 * five-minute repeating alarm. START_STICKY lets the system recreate the service after it is
 * killed.
 */
package com.zendarel.miguplay.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.zendarel.miguplay.broadcast.BIReceiver;
import com.zendarel.miguplay.util.L;

/**
 * BI统计服务
 */

public class BIService extends Service {

    private static final String TAG = "BIService";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart may deliver a null intent, and then no alarm is armed.
        if (null != intent) {
            try {
                pointAnalysisTask();
            } catch (Exception e) {
                L.e("Exception", e.getMessage());
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
    BI日志打点定时器
     */
    public void pointAnalysisTask() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, BIReceiver.class);

        // Request code 0 and flags 0 give the same PendingIntent on every call, so each new alarm
        // replaces the previous one for it.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // The trigger time is now, so the broadcast fires as soon as possible and only
                // once per start.
                manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
            }else {
                // 1000 * 60 * 5 = 300000 ms, a five-minute repeat interval.
                manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),1000 * 60 * 5 ,pi);
            }
        } catch (Exception e) {
            L.e("Exception", e.getMessage());
        }

    }

}
