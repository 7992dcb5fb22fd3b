/*
 * Cancels the third-party bind. When the screen was opened with source "APP" and a token listener
 * is set, it reports code 103270 with the given message to that listener. Otherwise it sets result
 * 0 (RESULT_CANCELED). Either way the activity finishes.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

import org.json.JSONObject;

public final class ThirdBindCancelCallback implements ICallBack {
    private ThirdBindPhoneActivity activity;
    /**
     * The text reported alongside code 103270.
     */
    private String message;

    public ThirdBindCancelCallback(ThirdBindPhoneActivity parent, String msg) {
        this.activity = parent;
        this.message = msg;
    }

    @Override
    public final void callback() {
        if ("APP".equals(ThirdBindPhoneActivity.getIntentFrom(activity)) && ThirdBindPhoneActivity.getTokenListener(activity) != null) {
            JSONObject obj = ThirdBindPhoneActivity.buildResultJson(103270, message);
            ThirdBindPhoneActivity.getTokenListener(activity).onGetTokenComplete(obj);
        } else {
            activity.setResult(0);
        }
        activity.finish();
    }
}
