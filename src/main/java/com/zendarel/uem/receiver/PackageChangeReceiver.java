package com.zendarel.uem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendarel.uem.statistics.aplist.AppListCollector;

/**
 * An app was installed, removed or replaced: collect the app list again (at most once a minute).
 */
public final class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppListCollector.getInstance().collectAppList(context.getApplicationContext(), true);
    }
}
