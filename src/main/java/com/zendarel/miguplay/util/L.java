package com.zendarel.miguplay.util;

import android.util.Log;

/**
 * Log helper: one-argument forms log under the app's tag, two-argument forms under the given tag.
 */
public class L {
    private static final String TAG = "miguplay";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
