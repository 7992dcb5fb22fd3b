package com.zendarel.miguplay.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command, `mvn -q test-compile exec:java`: Robolectric as the device, see {@link LaunchApp}.
 * Arguments, as a device's `am start -n` takes them: an activity class and its string extras as key=value.
 */
public final class AppMain {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty(LaunchApp.START, String.join(" ", args));
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        // Robolectric's main-looper thread and the HTTP clients' threads are not daemons.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
