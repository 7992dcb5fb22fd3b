package com.valvivik;

import android.content.Context;

/**
 * Holds what the security client's data collection needs: the app context, the user id and the
 * host the collected data goes to (the first server that accepted a response header).
 */
final class DataCollector {
    private static Context sContext;
    private static String sUserId;
    private static String sHostUrl = "";

    private DataCollector() {
    }

    static synchronized void initialize(Context context, String userId) {
        sContext = context;
        sUserId = userId;
    }

    static synchronized void setUserId(String userId) {
        sUserId = userId;
    }

    static synchronized String getHostUrl() {
        return sHostUrl;
    }

    static synchronized void applyHostUrl(String url, boolean force) {
        if (force || "".equals(sHostUrl)) {
            sHostUrl = url == null ? "" : url;
        }
    }
}
