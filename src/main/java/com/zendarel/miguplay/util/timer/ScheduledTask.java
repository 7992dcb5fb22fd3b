/*
 * Declares a task run with an integer sequence number, plus a separate end call.
 */
package com.zendarel.miguplay.util.timer;

public interface ScheduledTask {
    void run(int sequence);

    void end();
}
