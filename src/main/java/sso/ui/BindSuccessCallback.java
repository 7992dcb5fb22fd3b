/*
 * Reports a successful bind: it builds a result JSON with code 102000 and a success text and
 * passes it to the activity's JSON callback when one is set. It then finishes the activity.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

import org.json.JSONObject;

public final class BindSuccessCallback implements ICallBack {

    private ThirdBindPhoneActivity activity;
    public BindSuccessCallback(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void callback() {
        JSONObject obj = ThirdBindPhoneActivity.buildResultJson(102000, "绑定成功");
        if (ThirdBindPhoneActivity.getJsonCallback(activity) != null) {
            ThirdBindPhoneActivity.getJsonCallback(activity).callback(obj);
        }
        // The activity finishes even when no callback is registered.
        activity.finish();
    }
}
