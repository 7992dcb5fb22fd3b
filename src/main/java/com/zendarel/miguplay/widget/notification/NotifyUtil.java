package com.zendarel.miguplay.widget.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Notifications of the app's own downloads: init once with a context, then buildProgress(...).show() for
 * each progress step and cancel(id) when done.
 */
public class NotifyUtil {
    private static final String CHANNEL_ID = "download";

    /** The application context given to init. */
    public static Context context;
    private static NotificationManager manager;

    private final int id;
    private final NotificationCompat.Builder builder;

    private NotifyUtil(int id, NotificationCompat.Builder builder) {
        this.id = id;
        this.builder = builder;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * A progress notification: progress out of max (bytes); an unknown max (0 or less) shows an
     * indeterminate bar.
     */
    public static NotifyUtil buildProgress(int id, int smallIcon, String title, int progress, int max) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(Math.max(max, 0), Math.max(progress, 0), max <= 0);
        if (max > 0) {
            builder.setContentText((int) (progress * 100L / max) + "%");
        }
        return new NotifyUtil(id, builder);
    }

    public void show() {
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    public static void cancel(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
