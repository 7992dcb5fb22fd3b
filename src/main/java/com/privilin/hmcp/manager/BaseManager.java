/*
 * Holds the Context shared by manager subclasses. When that Context itself implements
 * HmcpPlayerListener, it is also kept as listener; otherwise listener stays null and a debug line
 * is logged.
 */
package com.privilin.hmcp.manager;

import android.content.Context;

import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.utils.Logger;

/**
 * Base on manager class.
 */
public class BaseManager {

    protected Context context;
    protected HmcpPlayerListener listener;

    public BaseManager(Context context) {
        this.context = context;

        if (context instanceof HmcpPlayerListener) {
            this.listener = (HmcpPlayerListener) context;
        } else {
            Logger.debug("BaseManager", " no implement HmcpPlayerListenerD");
        }
    }
}
