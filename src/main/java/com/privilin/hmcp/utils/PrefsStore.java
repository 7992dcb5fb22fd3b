package com.privilin.hmcp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences (device id, configuration, intro video name). */
public class PrefsStore {
    private static PrefsStore instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsStore(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("privilin_hmcp", Context.MODE_PRIVATE);
    }

    /** The store of context's application. */
    public static synchronized PrefsStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PrefsStore(app);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
