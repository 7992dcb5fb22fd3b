package com.zendarel.miguplay.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's live activities in the order they were created (fed by Utils.init's lifecycle
 * callbacks); the last one is the top of the stack.
 */
public class ActivityCollector {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    static synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    static synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /**
     * Whether an activity of exactly this class is alive and not finishing.
     */
    public static synchronized boolean isActivityExist(Class<?> cls) {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && a.getClass() == cls && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The most recently created activity still alive, or null.
     */
    static synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
