package com.zendarel.miguplay.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command, `mvn -q test-compile exec:java`: Robolectric as the device, see {@link LaunchApp}. */
public final class AppMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        // Robolectric's main-looper thread and the HTTP clients' threads are not daemons.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
