/*
 * Acts on broadcasts from the app's other processes, but only when running in the main process,
 * detected by the process name equalling the package name. The action must match the
 * package-specific name from UuidMatcher.joinWithUnderscore. The int extra data_int selects the
 * work: finishing and/or flushing PageTracker pages, saving six collection settings through
 * UploadConfig, storing the ocinfo id on AgentManager, or scheduling a DelayedRunnable. Every
 * exception, including a missing bundle for codes that read one, is swallowed.
 */
package com.zendarel.uem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.page.PageTracker;
import com.zendarel.uem.upload2.UuidMatcher;

/**
 * 主进程接收子进程广播
 */
public final class MainProcessReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action_string = intent.getAction();
            Bundle bundle = intent.getExtras();
            String mainProcessName = context.getPackageName();
            String currentProcessName = UuidMatcher.getProcessName(context);
            // 主进程接收子进程触发的广播
            if (mainProcessName.equals(currentProcessName)) {
                UuidMatcher.logError("收到来自子进程的广播");
                if (UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_main", context.getPackageName()).equals(action_string)) {
                    // A missing bundle reads as 0, which matches no case, so nothing happens.
                    int type = bundle != null ? bundle.getInt("data_int") : 0;
                    switch (type) {
                        case 101:
                            // Code 101 finishes open pages before flushing them; code 202 only
                            // flushes.
                            PageTracker.getInstance().finishPages(context);
                            PageTracker.getInstance().flushPages(context);
                            break;

                        case 202:

                            PageTracker.getInstance().flushPages(context);
                            break;

                        case 303: // 写入采集配置
                            // Read by position as page switch, event switch, page threshold, event
                            // threshold, SDK switch and deeplink switch, defaulting to {1, 1, 30,
                            // 1, 1, 1}. A shorter array throws partway, keeping the settings
                            // already saved and skipping the rest.
                            int[] limitsArray = bundle.getIntArray("data_int2");
                            if (limitsArray == null)
                                limitsArray = new int[]{1, 1, 30, 1, 1, 1};
                            new UploadConfig().savePageSwitch(context, limitsArray[0]);
                            new UploadConfig().saveEventSwitch(context, limitsArray[1]);
                            new UploadConfig().savePageThreshold(context, limitsArray[2]);
                            new UploadConfig().saveEventThreshold(context, limitsArray[3]);
                            new UploadConfig().saveSdkSwitch(context, limitsArray[4]);
                            new UploadConfig().saveDeeplinkSwitch(context, limitsArray[5]);
                            break;

                        case 404: // ocinfo_id
                            // Code 404 reads a String under the same "data_int2" key that 303 uses
                            // for its int array.
                            String ocinfoId = bundle.getString("data_int2");
                            if (ocinfoId == null)
                                ocinfoId = "";
                            // A missing id is stored as "", so this path never leaves the field
                            // null.
                            AgentManager.getInstance().ocinfoId = ocinfoId;
                            break;
                        case 505:
                            // The one-second delay becomes 1000 ms, and the runnable runs on the
                            // main looper after onReceive has returned.
                            int delaySeconds = 1;
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(new DelayedRunnable(), delaySeconds * 1000);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }





}
