package com.privilin.hmcp.utils;

import android.content.Context;

/** Runs before each cloud-service request (211, 201): opens the next sub-transaction and sends the telemetry kept so far. */
public class ModuleStarter {
    private final Context context;

    public ModuleStarter(Context context) {
        this.context = context;
    }

    public void start() {
        Bootstrap.init();
        Analytics.transIndex++;
        Analytics.flush();
    }
}
