package com.zendarel.uem.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collection switches and upload thresholds of the main process, written by MainProcessReceiver
 * from the configuration broadcast (303). A switch is on at 1; before any configuration arrives
 * every switch is on and the thresholds are 30 pages and 1 event, the defaults of that broadcast.
 */
public final class UploadConfig {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("uem_upload_config", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public final int getSdkSwitch(Context context) {
        return prefs(context).getInt("sdk_switch", 1);
    }

    public final void saveSdkSwitch(Context context, int value) {
        save(context, "sdk_switch", value);
    }

    public final int getPageSwitch(Context context) {
        return prefs(context).getInt("page_switch", 1);
    }

    public final void savePageSwitch(Context context, int value) {
        save(context, "page_switch", value);
    }

    public final int getEventSwitch(Context context) {
        return prefs(context).getInt("event_switch", 1);
    }

    public final void saveEventSwitch(Context context, int value) {
        save(context, "event_switch", value);
    }

    public final int getDeeplinkSwitch(Context context) {
        return prefs(context).getInt("deeplink_switch", 1);
    }

    public final void saveDeeplinkSwitch(Context context, int value) {
        save(context, "deeplink_switch", value);
    }

    public final int getPageThreshold(Context context) {
        return prefs(context).getInt("page_threshold", 30);
    }

    public final void savePageThreshold(Context context, int value) {
        save(context, "page_threshold", value);
    }

    public final int getEventThreshold(Context context) {
        return prefs(context).getInt("event_threshold", 1);
    }

    public final void saveEventThreshold(Context context, int value) {
        save(context, "event_threshold", value);
    }
}
