/*
 * Declares a callback that takes an integer sequence in post, plus a separate end call.
 */
package com.zendarel.miguplay.util.timer;

public interface ScheduledHandler {
    void post(int sequence);

    void end();
}
