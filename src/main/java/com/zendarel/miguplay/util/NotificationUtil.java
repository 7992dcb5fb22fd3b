package com.zendarel.miguplay.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The one ongoing notification for running game downloads; tapping it opens the app.
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "game_download";
    private static final String CHANNEL_NAME = "游戏下载";
    private static final int DOWNLOAD_NOTIFY_ID = 0x1001;

    private final Context context;
    private final NotificationManager manager;

    public NotificationUtil(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Shows or updates the download notification.
     */
    public void gameDownloadNotifi(Context context, String ticker, String title, String content) {
        if (manager == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, DOWNLOAD_NOTIFY_ID, intent, flags));
        }
        manager.notify(DOWNLOAD_NOTIFY_ID, builder.build());
    }

    public void cancleDownloadNotify() {
        if (manager != null) {
            manager.cancel(DOWNLOAD_NOTIFY_ID);
        }
    }
}
