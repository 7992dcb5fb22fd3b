/*
 * Runs the periodic upload checks on the owner's looper: message 1 checks event data and message 2
 * checks page data. Each message requests an upload only while the app is in the foreground, then
 * re-posts itself after the owner's interval in seconds. The two timers keep running until the
 * owner clears active or an interval is 0 or less.
 */
package com.zendarel.uem.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendarel.uem.core.AppUtils2;
import com.zendarel.uem.upload2.UuidMatcher;

final class UploadHandler extends Handler
{
    private UploadScheduler owner;

    public UploadHandler(UploadScheduler owner, Looper looper)
    {
        super(looper);

        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        try
        {
            // compareAndSet(true, true) is a read: messages delivered after stop() clears active
            // do nothing and are not re-posted.
            if (owner.active.compareAndSet(true, true)) {
                boolean isRunBack = AppUtils2.isAppInBackground(owner.context);
                if (msg.what == 1)
                {
                    UuidMatcher.logError("\u4e8b\u4ef6\u6570\u636e\u5b9a\u65f6\u68c0\u67e5\u4e0a\u4f20 isRunBack " + isRunBack);
                    if(!isRunBack)
                    {
                        // Type "2" takes the event branch of StatisticsManager.requestUpload, and
                        // type "3" below takes the page branch.
                        StatisticsManager.getInstance().requestUpload(owner.context, "2");
                    }
                    if (owner.eventIntervalSec > 0 && owner.active.compareAndSet(true, true))
                    {
                        // The interval is in seconds, e.g. 10 gives a 10,000 ms delay.
                        owner.handler.sendEmptyMessageDelayed(1, owner.eventIntervalSec * 1000);
                    }
                }
                else if (msg.what == 2)
                {
                    UuidMatcher.logError("\u9875\u9762\u6570\u636e\u5b9a\u65f6\u68c0\u67e5\u4e0a\u4f20 isRunBack " + isRunBack);
                    if(!isRunBack)
                    {
                        StatisticsManager.getInstance().requestUpload(owner.context, "3");
                    }
                    if (owner.pageIntervalSec > 0 && owner.active.compareAndSet(true, true))
                    {
                        owner.handler.sendEmptyMessageDelayed(2, owner.pageIntervalSec * 1000);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
