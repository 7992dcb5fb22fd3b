/*
 * Converts a bind token reply into a handler message on ThirdBindPhoneActivity. Message 22 means
 * resultCode 102000. Message 21 covers a null reply, carrying a fixed text, and every other code,
 * carrying the code and an error text.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class BindResultReporter implements TokenListener {
    private ThirdBindPhoneActivity activity;

    public BindResultReporter(ThirdBindPhoneActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            Message message = Message.obtain();
            message.what = 21;
            message.obj = "绑定失败";
            if (ThirdBindPhoneActivity.getHandler(activity) != null) {
                ThirdBindPhoneActivity.getHandler(activity).sendMessage(message);
            }
        } else {
            // With no resultCode the default -1 is read, which never equals 102000 and so reports
            // failure.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message message2 = Message.obtain();
                message2.what = 21;
                message2.arg1 = resultCode;
                // Text order: the activity's mapping for the code first, then the reply's
                // resultString if that mapping is empty.
                String msg = ThirdBindPhoneActivity.getErrorMessage(activity, resultCode);
                if (TextUtils.isEmpty(msg)) {
                    msg = jsonObj.optString("resultString");
                }
                message2.obj = msg;
                if (ThirdBindPhoneActivity.getHandler(activity) != null) {
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(message2);
                }
            } else {
                Message message3 = Message.obtain();
                message3.what = 22;
                // Only the what field is set on success; arg1 and obj stay at their defaults.
                if (ThirdBindPhoneActivity.getHandler(activity) != null) {
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(message3);
                }
            }
        }
    }
}
