/*
 * Handles the reply to an SMS code request on the old-phone verification screen, the same way
 * SmsCodeTokenListener does for binding. Failures post message 19 to the activity's handler, and
 * success starts the countdown.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

public final class VerifyCodeTokenListener implements TokenListener
{
    /**
     * Package-visible so VerifyCountdownTask can reach the activity through this listener.
     */
    final VerifyOldPhoneActivity activity;
    public VerifyCodeTokenListener(VerifyOldPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json)
    {
        if (null == json) {
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if(null != VerifyOldPhoneActivity.getHandler(activity)) {
                VerifyOldPhoneActivity.getHandler(activity).sendMessage(msg);
            }
        }
        else {
            // A missing resultCode defaults to -1 and counts as a failure. arg1 carries the code
            // to the handler.
            int resultCode = json.optInt("resultCode", -1);
            // 102000 短信发送成功
            if (102000 != resultCode) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = resultCode;
                // 103510 and 103511 pass on the reply's smsCode text, and every other code uses
                // getResultMessage.
                if (103510 == resultCode
                    || 103511 == resultCode) {
                    msg.obj = json.optString("smsCode");
                }
                else {
                    msg.obj = VerifyOldPhoneActivity.getResultMessage(resultCode, json);
                }

                if(null != VerifyOldPhoneActivity.getHandler(activity)) {
                    VerifyOldPhoneActivity.getHandler(activity).sendMessage(msg);
                }
            }
            else {
                // Daemon timer: VerifyCountdownTask runs immediately and then every second.
                VerifyOldPhoneActivity.setTimer(activity, new Timer(true));
                VerifyOldPhoneActivity.getTimer(activity).schedule(new VerifyCountdownTask(this),
                    0L, 1000L);
            }
        }
    }
}
