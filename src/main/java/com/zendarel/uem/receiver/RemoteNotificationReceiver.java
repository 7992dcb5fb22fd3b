/*
 * Turns package-specific broadcasts into StatisticsManager calls and deep-link preference updates,
 * in whichever process this receiver runs. The action name joins a fixed prefix with the package
 * name via UuidMatcher.joinWithUnderscore. The int extra noti_romote_key_id selects one branch;
 * unknown keys, or a missing key read as 0, do nothing. Exceptions are swallowed.
 */
package com.zendarel.uem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.upload.StatisticsManager;
import com.zendarel.uem.upload2.UuidMatcher;

public final class RemoteNotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) return;
            String action_string = intent.getAction();
            if (UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_remote", context.getPackageName())
                    .equals(action_string)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int key = bundle.getInt("noti_romote_key_id");
                    if (1098 == key) {
                        UuidMatcher.logError("APP 打开");
                        StatisticsManager.getInstance().submitOpenTask(context);
                    } else if (1198 == key) {
                        StatisticsManager.getInstance().cacheAccountInfo(context);
                    } else if (1298 == key) {
                        // The getInstance result is discarded; requestUpload is static and
                        // receives the number as a string, "3" here and "2" in the next branch.
                        StatisticsManager.getInstance();
                        StatisticsManager.requestUpload(context, String.valueOf(3));
                    } else if (1398 == key) {
                        StatisticsManager.getInstance();
                        StatisticsManager.requestUpload(context, String.valueOf(2));
                    } else if(1498 == key) {
                        // Writes the data_deeplink switch that AppUtils2.reportOCInfo checks for 1
                        // before adding DUUID; a missing extra stores 0, which turns it off.
                        int logSwith = bundle.getInt("data", 0);
                        PrefsStore.getInstance(context).putInt("data_deeplink", logSwith);
                    } else if (1598 == key) {
                        String session = bundle.getString("data");
                        if (!TextUtils.isEmpty(session)) {
                            PrefsStore.getInstance(context).putString("data_deeplink_session", session);
                        } else {
                            PrefsStore.getInstance(context).putString("data_deeplink_session", "");
                        }
                    }
                }
            }
        } catch (Exception localException) {
        }
    }
}
