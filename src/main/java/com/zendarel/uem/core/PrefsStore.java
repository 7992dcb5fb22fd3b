package com.zendarel.uem.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value settings (upload switches, session times, failure counters), kept in one
 * SharedPreferences file.
 */
public final class PrefsStore {
    private static PrefsStore instance;
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("uem_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public final String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public final int getInt(String key) {
        return getInt(key, 0);
    }

    public final int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public final long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
