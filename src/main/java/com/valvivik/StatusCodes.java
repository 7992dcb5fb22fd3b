package com.valvivik;

import android.util.Log;

/**
 * The security client's status codes; logCode writes one to the log.
 */
public final class StatusCodes {
    public static final int codeUnknown = -1;
    public static final int codeIdle = -2;
    public static final int codePending = -3;

    private StatusCodes() {
    }

    public static void logCode(int code) {
        Log.w("MSec", "status " + code);
    }
}
