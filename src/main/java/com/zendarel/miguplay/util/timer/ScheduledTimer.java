package com.zendarel.miguplay.util.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls handler.post(1), post(2), ... post(times) on the main thread, the first delay ms after
 * start and the rest period ms apart, then handler.end(). cancel stops it without calling end;
 * reStart cancels and starts again from 1.
 */
public class ScheduledTimer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledHandler handler;
    private final long delay;
    private final long period;
    private final int times;
    private int sequence;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            sequence++;
            handler.post(sequence);
            if (!running) {
                return;
            }
            if (sequence >= times) {
                running = false;
                handler.end();
            } else {
                mainHandler.postDelayed(this, period);
            }
        }
    };

    public ScheduledTimer(ScheduledHandler handler, long delay, long period, int times) {
        this.handler = handler;
        this.delay = delay;
        this.period = period;
        this.times = times;
    }

    public void start() {
        mainHandler.removeCallbacks(tick);
        sequence = 0;
        running = true;
        mainHandler.postDelayed(tick, delay);
    }

    public void cancel() {
        running = false;
        mainHandler.removeCallbacks(tick);
    }

    public void reStart() {
        cancel();
        start();
    }
}
