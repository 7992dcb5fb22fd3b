/*
 * Keeps one lazily created shared instance holding a list of activity names, where the last entry
 * counts as the top one and an empty list gives an empty string.
 */
package com.zendarel.miguplay.base;

import java.util.LinkedList;

public class BaseActivityManager {

    public static BaseActivityManager activityManager;

    public LinkedList<String> activityList = new LinkedList<String>();

    public String getTopActivity() {
        return activityList.size() > 0 ? activityList.getLast() : "";
    }

    public static BaseActivityManager getInstance() {
        if (activityManager == null) {
            activityManager = new BaseActivityManager();
        }
        return activityManager;
    }
}
