package com.zendarel.miguplay.util;

import android.app.Activity;

import com.zendarel.miguplay.base.BaseApplication;

import java.util.List;

/**
 * Questions about the app's live activities, which BaseApplication.store keeps in the order they
 * were created; the last one is the top of the stack.
 */
public class ActivityCollector {

    /**
     * Whether an activity of exactly this class is alive and not finishing.
     */
    public static boolean isActivityExist(Class<?> cls) {
        for (Activity a : BaseApplication.getInstance().store) {
            if (a.getClass() == cls && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The most recently created activity still alive, or null.
     */
    static Activity getTopActivity() {
        List<Activity> store = BaseApplication.getInstance().store;
        for (int i = store.size() - 1; i >= 0; i--) {
            Activity a = store.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
