// Stand-in (stubs/): Alipay's pay task com.alipay.sdk.app.PayTask; a plain billing stand-in that answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** payV2 answers resultStatus 6001 (cancelled by the user) unless a test has called {@link #answerPaidOnce()}. */
public class PayTask {
    private static boolean paidOnce;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payment answers paid (9000). */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        synchronized (PayTask.class) {
            result.put("resultStatus", paidOnce ? "9000" : "6001");
            result.put("memo", paidOnce ? "" : "用户中途取消");
            paidOnce = false;
        }
        result.put("result", "");
        return result;
    }
}
