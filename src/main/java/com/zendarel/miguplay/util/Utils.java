package com.zendarel.miguplay.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application context for the helpers that take none. The Application calls init once;
 * init also starts the activity bookkeeping that ActivityCollector and AppUtils read.
 */
public class Utils {
    private static Context context;

    public static void init(Context ctx) {
        Context app = ctx instanceof Application ? ctx : ctx.getApplicationContext();
        if (context == app) {
            return;
        }
        context = app;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ActivityCollector.addActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ActivityCollector.removeActivity(activity);
                }
            });
        }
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
