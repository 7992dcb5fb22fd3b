package com.zendarel.uem.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.zendarel.uem.receiver.MainProcessReceiver;
import com.zendarel.uem.receiver.RemoteNotificationReceiver;
import com.zendarel.uem.receiver.TimeChangeReceiver;
import com.zendarel.uem.upload2.UuidMatcher;

/**
 * Registers the SDK's own broadcast receivers (actions suffixed with the package name) while the
 * screen is on; ScreenStateReceiver unregisters them when it goes off.
 */
public final class ReceiverRegistry {
    private static ReceiverRegistry instance;
    private BroadcastReceiver remoteReceiver;
    private BroadcastReceiver mainReceiver;
    private BroadcastReceiver timeReceiver;

    private ReceiverRegistry() {
    }

    public static synchronized ReceiverRegistry getInstance() {
        if (instance == null) {
            instance = new ReceiverRegistry();
        }
        return instance;
    }

    public final synchronized void registerReceivers(Context context) {
        Context app = context.getApplicationContext();
        String pkg = app.getPackageName();
        if (remoteReceiver == null) {
            remoteReceiver = new RemoteNotificationReceiver();
            registerPrivate(app, remoteReceiver, new IntentFilter(UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_remote", pkg)));
        }
        if (mainReceiver == null) {
            mainReceiver = new MainProcessReceiver();
            registerPrivate(app, mainReceiver, new IntentFilter(UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_main", pkg)));
        }
        if (timeReceiver == null) {
            timeReceiver = new TimeChangeReceiver();
            registerPrivate(app, timeReceiver, new IntentFilter(UuidMatcher.joinWithUnderscore(TimeChangeReceiver.ACTION, pkg)));
        }
    }

    private static void registerPrivate(Context app, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public final synchronized void unregisterReceivers(Context context) {
        Context app = context.getApplicationContext();
        for (BroadcastReceiver r : new BroadcastReceiver[]{remoteReceiver, mainReceiver, timeReceiver}) {
            if (r != null) {
                try {
                    app.unregisterReceiver(r);
                } catch (Exception e) {
                }
            }
        }
        remoteReceiver = null;
        mainReceiver = null;
        timeReceiver = null;
    }
}
