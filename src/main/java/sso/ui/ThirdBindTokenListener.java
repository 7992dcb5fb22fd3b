/*
 * Routes a bind token result. If the screen came from "APP" and a token listener is set, the
 * result goes unchanged to that listener and the activity finishes. In every other case the
 * activity handles it through handleTokenResult, and nothing is finished here.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class ThirdBindTokenListener implements TokenListener {
    private ThirdBindPhoneActivity activity;
    public ThirdBindTokenListener(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (!"APP".equals(ThirdBindPhoneActivity.getIntentFrom(activity)) || ThirdBindPhoneActivity.getTokenListener(activity) == null) {
            ThirdBindPhoneActivity.handleTokenResult(activity, jsonObj);
        } else {
            ThirdBindPhoneActivity.getTokenListener(activity).onGetTokenComplete(jsonObj);
            activity.finish();
        }
    }
}
