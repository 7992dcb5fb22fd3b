package com.zendarel.miguplay.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the helpers that take none. The Application calls init once.
 */
public class Utils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx instanceof Application ? ctx : ctx.getApplicationContext();
    }

    /**
     * The context given to init: the Application itself when init got one.
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Utils.init(Context) has not been called");
        }
        return context;
    }
}
