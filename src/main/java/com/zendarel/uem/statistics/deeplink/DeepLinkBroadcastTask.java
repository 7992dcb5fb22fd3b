package com.zendarel.uem.statistics.deeplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.statistics.event.EventAction;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.HashMap;
import java.util.Map;

final class DeepLinkBroadcastTask implements Runnable {
    private String deeplinkId;
    private Context context;

    DeepLinkBroadcastTask(String deeplinkId, Context context) {
        this.deeplinkId = deeplinkId;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            String value = "";
            if (!TextUtils.isEmpty(deeplinkId)) {
                value = deeplinkId;
                Map mapEvent = new HashMap<>();
                mapEvent.put("deeplinkid", deeplinkId);
                EventAction.onEvent("amber_deeplink", mapEvent, context);
            }

            // 广播DeepLink数据
            Intent intent_eval = new Intent();
            String actionPrivate = UuidMatcher.joinWithUnderscore(
                    "com.zendarel.uem.noti_to_remote", context.getPackageName());
            intent_eval.setAction(actionPrivate);
            Bundle bundle_eval = new Bundle();
            bundle_eval.putInt("noti_romote_key_id", 1598);
            bundle_eval.putString("data", value);
            intent_eval.putExtras(bundle_eval);
            context.sendBroadcast(intent_eval);


            // 广播上报开关状态
            Intent intent_log = new Intent();
            String actionPrivate_log = UuidMatcher.joinWithUnderscore(
                    "com.zendarel.uem.noti_to_remote", context.getPackageName());
            intent_log.setAction(actionPrivate_log);
            Bundle bundle_log = new Bundle();
            bundle_log.putInt("noti_romote_key_id", 1498);
            int doUpload = AgentManager.getInstance().isReportSwitch() ? 1 : 0;
            bundle_log.putInt("data", doUpload);
            intent_log.putExtras(bundle_log);
            context.sendBroadcast(intent_log);
        } catch (Exception ex) {
        }
    }
}
