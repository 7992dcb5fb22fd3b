/*
 * Process-wide singleton that arms a one-shot alarm firing a package-scoped broadcast about 5
 * seconds after each schedule call. The alarm manager and pending intent are built once, in the
 * constructor, from the first context passed to getInstance; later contexts are ignored. Each
 * schedule replaces any pending alarm, so repeated calls keep pushing the fire time back.
 */
package com.zendarel.uem.upload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zendarel.uem.receiver.TimeChangeReceiver;
import com.zendarel.uem.upload2.UuidMatcher;

public final class AlarmScheduler
{
    private static AlarmScheduler instance = null;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    private AlarmScheduler(Context context)
    {
        if(alarmManager == null)
        {
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }
        if (pendingIntent == null)
        {
            // The action joins the receiver's action with the package name, and setPackage limits
            // delivery to this app.
            Intent intent = new Intent(UuidMatcher.joinWithUnderscore(TimeChangeReceiver.ACTION,context.getPackageName()));
            intent.setPackage(context.getPackageName());
            // The same request code and intent give a matching PendingIntent, so cancel() removes
            // what schedule() set. FLAG_IMMUTABLE is added from API 23.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        }
    }

    public static AlarmScheduler getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (AlarmScheduler.class)
            {
                if (instance == null)
                {
                    instance = new AlarmScheduler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions are swallowed, and nothing happens if either field is null.
     */
    public final synchronized void cancel()
    {
        try
        {
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
        catch (Exception e)
        {
        }
    }

    public final synchronized void schedule(Context context)
    {
        try
        {
            // Cancels first, so at most one alarm from this intent is pending.
            alarmManager.cancel(pendingIntent);

            // setExact from API 19 asks for the exact trigger time; a null context falls back to
            // set().
            if (Build.VERSION.SDK_INT >= 19 && context != null)
            {
                alarmManager.setExact(0, System.currentTimeMillis() + 5000, pendingIntent);
            }
            else
            {
                alarmManager.set(0, System.currentTimeMillis() + 5000, pendingIntent);
            }
        }
        catch (Exception e)
        {
        }
    }
}
