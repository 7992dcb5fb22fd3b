/*
 * Handles the reply to a voice-code request on the SMS login screen. A null reply, or a resultCode
 * other than 102000, becomes message 24 for the handler, with arg1 set to the code when the reply
 * is non-null. On 102000 it starts the voice countdown by posting the activity's countdown
 * runnable and then sends message 25.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class SmsLoginTokenListener implements TokenListener {
    private SmsLoginActivity activity;
    public SmsLoginTokenListener(SmsLoginActivity parent){
        this.activity = parent;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            Message message = Message.obtain();
            message.what = 24;
            message.obj = "获取语音验证码失败";
            if (SmsLoginActivity.getHandler(activity) != null) {
                SmsLoginActivity.getHandler(activity).sendMessage(message);
            }
        } else {
            // A missing resultCode yields -1 and falls into the failure branch.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message message2 = Message.obtain();
                message2.what = 24;
                message2.arg1 = resultCode;
                // For 103510 and 103511 the payload is the reply's smsCode rather than an error
                // text.
                if (103510 == resultCode || 103511 == resultCode) {
                    String smsCode = jsonObj.optString("smsCode");
                    message2.obj = smsCode;
                } else {
                    // The text comes from the static resolveErrorMessage, which does not depend on
                    // the activity; resultString is used only if that text is empty.
                    String msg = SmsLoginActivity.resolveErrorMessage(resultCode);
                    if (TextUtils.isEmpty(msg)) {
                        msg = jsonObj.optString("resultString");
                    }
                    message2.obj = msg;
                }
                if (SmsLoginActivity.getHandler(activity) != null) {
                    SmsLoginActivity.getHandler(activity).sendMessage(message2);
                }
            } else {
                if (SmsLoginActivity.getHandler(activity) != null) {
                    // The runnable is queued before message 25, so its first tick is handled
                    // first.
                    SmsLoginActivity.getHandler(activity).post(SmsLoginActivity.getCountdownRunnable(activity));
                    SmsLoginActivity.getHandler(activity).sendEmptyMessage(25);
                }
            }
        }
    }
}
