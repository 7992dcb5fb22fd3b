package com.zendarel.uem.receiver;

import com.zendarel.uem.upload.StatisticsManager;

/**
 * Posted by MainProcessReceiver (505): marks the session check as just done, so the next one waits
 * its 5 s.
 */
final class DelayedRunnable implements Runnable {
    @Override
    public final void run() {
        StatisticsManager.getInstance().touchLastCheck();
    }
}
