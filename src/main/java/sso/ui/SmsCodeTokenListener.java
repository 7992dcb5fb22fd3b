/*
 * Handles the reply to an SMS code request on the bind screen. Failures become message 19 on the
 * activity's handler, and success starts a one-second countdown timer.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

public final class SmsCodeTokenListener implements TokenListener
{
    private ValidCode4BindActivity activity;

    public SmsCodeTokenListener(ValidCode4BindActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json)
    {
        // A null reply is reported with a fixed failure text and leaves arg1 at 0.
        if (null == json) {
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if(null != ValidCode4BindActivity.getHandler(activity)) {
                ValidCode4BindActivity.getHandler(activity).sendMessage(msg);
            }
        }
        else {
            // A reply without resultCode reads as -1, so it is treated as a failure.
            int resultCode = json.optInt("resultCode", -1);
            // 102000 短信发送成功
            if (102000 != resultCode) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = resultCode;
                // For 103510 and 103511 the message carries the reply's smsCode field instead of
                // an error text. optString gives an empty string when that field is absent.
                if (103510 == resultCode
                    || 103511 == resultCode) {
                    msg.obj = json.optString("smsCode");
                }
                else {
                    msg.obj = ValidCode4BindActivity.getErrorMessage(resultCode, json);
                }

                // When the activity has no handler, the failure message is never sent.
                if(null != ValidCode4BindActivity.getHandler(activity)) {
                    ValidCode4BindActivity.getHandler(activity).sendMessage(msg);
                }
            }
            else {
                // A daemon timer (true) does not keep the process alive. The countdown task runs
                // at once and then every 1000 ms.
                ValidCode4BindActivity.setCountdownTimer(activity, new Timer(true));
                ValidCode4BindActivity.getCountdownTimer(activity).schedule(new ValidCode4BindActivity.CountdownTask(activity.context),
                    0L, 1000L);
            }
        }
    }
}
