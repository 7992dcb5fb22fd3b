/*
 * Singleton that drives UploadHandler on the main looper to run periodic event and page upload
 * checks. start() marks it started and arms both timers if active, and stop() removes pending
 * messages and clears active. onForeground() re-arms the timers only after start() has been called
 * at least once. Intervals and switches are read again from PrefsStore each time the timers are
 * armed.
 */
package com.zendarel.uem.upload;

import android.content.Context;
import android.os.Looper;

import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UploadScheduler
{
    private static UploadScheduler instance = null;
    /**
     * Context from the first getInstance call; later contexts are ignored.
     */
    Context context;
    UploadHandler handler;
    /**
     * Seconds between checks, set in scheduleTimers and read by UploadHandler when it re-posts.
     */
    int eventIntervalSec = 0;
    int pageIntervalSec = 0;

    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Starts true so start() arms the timers right away; stop() clears it and onForeground() sets
     * it again.
     */
    AtomicBoolean active = new AtomicBoolean(true);


    private UploadScheduler(Context context)
    {
        this.context = context;
        Looper looper = Looper.getMainLooper();
        handler = new UploadHandler(this, looper);
    }

    public static UploadScheduler getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (UploadScheduler.class)
            {
                if (instance == null)
                {
                    instance = new UploadScheduler(context);
                }
            }
        }
        return instance;
    }

    public final void start()
    {
        // compareAndSet(false, true) just sets the flag, and nothing shown here clears it.
        started.compareAndSet(false, true);

        if(active.compareAndSet(true, true))
        {
            UuidMatcher.logError("\u542f\u52a8\u5b9a\u65f6\u68c0\u67e5\u4e0a\u4f20\u4efb\u52a1");
            scheduleTimers();
        }
    }

    public final void onForeground()
    {
        // Reads started: before the first start(), a foreground event arms nothing.
        if(started.compareAndSet(true, true))
        {
            UuidMatcher.logError("\u4eae\u5c4f\u542f\u52a8\u5b9a\u65f6\u68c0\u67e5\u4e0a\u4f20\u4efb\u52a1");
            active.compareAndSet(false, true);
            scheduleTimers();
        }
    }

    private void scheduleTimers() {
        // Removing both messages first keeps each timer to a single pending message when re-armed.
        handler.removeMessages(1);
        handler.removeMessages(2);

        // Defaults are 10 s for events and 60 s for pages; 0 or less disables that timer.
        eventIntervalSec = PrefsStore.getInstance(context).getInt("data_event_millis", 10);
        pageIntervalSec = PrefsStore.getInstance(context).getInt("data_page_millis", 60);
        int isUploadEvent = PrefsStore.getInstance(context).getInt("data_upload_event", 1);
        int isUploadPage = PrefsStore.getInstance(context).getInt("data_upload_pageinfo", 1);
        int isOpen = PrefsStore.getInstance(context).getInt("data_upload_control", 1);

        // Only a control value of exactly 1 arms timers, and each type also needs its own switch
        // at 1.
        if(1 == isOpen)
        {
            if (eventIntervalSec > 0 && isUploadEvent == 1)
            {
                handler.sendEmptyMessageDelayed(1, eventIntervalSec * 1000);
            }

            if (pageIntervalSec > 0 && isUploadPage == 1)
            {
                handler.sendEmptyMessageDelayed(2, pageIntervalSec * 1000);
            }
        }
    }

    public final void stop()
    {
        UuidMatcher.logError("\u606f\u5c4f,\u53d6\u6d88\u5b9a\u65f6\u68c0\u67e5\u4e0a\u4f20\u4efb\u52a1");
        handler.removeMessages(1);
        handler.removeMessages(2);
        // Clearing active also stops a message that is already being handled from re-posting
        // itself.
        active.compareAndSet(true, false);
    }
}
