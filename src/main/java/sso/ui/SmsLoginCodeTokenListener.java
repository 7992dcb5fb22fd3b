/*
 * Handles the reply to an SMS-login code request. It first clears the activity's pending-result
 * flag. A null reply, or any resultCode other than 102000, is then posted to the handler as
 * message 19. On 102000 it stores the reply's boolean flag into that same pending-result field and
 * starts a one-second countdown timer.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 文件名称：SmsLoginCodeTokenListener
 * 功能描述：短信登录获取短信验证码回调
 */
public final class SmsLoginCodeTokenListener implements TokenListener {
    /**
     * Kept final and package-visible; the countdown task created below is given this listener
     * rather than the activity.
     */
    final SmsLoginActivity activity;

    public SmsLoginCodeTokenListener(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject obj) {
        // Reset before branching, so every reply except a successful one leaves the flag false.
        SmsLoginActivity.setPendingResult(this.activity, false);
        Message msg;
        if (obj == null) {
            msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            if (SmsLoginActivity.getHandler(this.activity) != null) {
                SmsLoginActivity.getHandler(this.activity).sendMessage(msg);
            }
        } else {
            // A missing resultCode reads as -1 and is reported as message 19 with arg1 = -1.
            int code = obj.optInt("resultCode", -1);
            if (code != 102000) {
                msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = code;
                // For 103510 and 103511, obj carries the reply's smsCode field in place of error
                // text.
                if (103510 != code && 103511 != code) {
                    // The activity's text for the code wins; a null or empty lookup falls back to
                    // the server's resultString.
                    String strMsg = SmsLoginActivity.resolveErrorMessage(code);
                    if (TextUtils.isEmpty(strMsg)) {
                        msg.obj = obj.optString("resultString");
                    } else {
                        msg.obj = strMsg;
                    }
                } else {
                    msg.obj = obj.optString("smsCode");
                }

                if (SmsLoginActivity.getHandler(this.activity) != null) {
                    SmsLoginActivity.getHandler(this.activity).sendMessage(msg);
                }
            } else {
                // optBoolean yields false when the reply has no such field.
                SmsLoginActivity.setPendingResult(this.activity, obj.optBoolean("isMiguPassport"));
                // Timer(true) uses a daemon thread, and the task runs at once and then every 1000
                // ms.
                SmsLoginActivity.setCountDownTimer(this.activity, new Timer(true));
                SmsLoginActivity.getCountDownTimer(this.activity).schedule(new SmsCountdownTask(this), 0L, 1000L);
            }
        }
    }
}
