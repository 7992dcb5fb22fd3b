/*
 * Turns the reply to a register-screen SMS code request into either a countdown or a handler
 * message. A null reply, or any resultCode other than 102000, is posted as message 19 with a text
 * or value in obj. A reply of 102000 starts a timer that runs the activity's CountdownTask every
 * second.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 文件名称：RegisterSmsTokenListener
 * 功能描述：注册获取短信回调
 */
public final class RegisterSmsTokenListener implements TokenListener {
    private RegisterActivity activity;

    public RegisterSmsTokenListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject obj) {
        if (obj == null) {
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = "获取短信验证码失败";
            // With a null handler the failure message is not sent anywhere.
            if (RegisterActivity.getHandler(this.activity) != null) {
                RegisterActivity.getHandler(this.activity).sendMessage(msg);
            }
        } else {
            // A reply without resultCode reads as -1, so it takes the message-19 path with arg1 =
            // -1.
            int code = obj.optInt("resultCode", -1);
            if (code != 102000) {
                Message msg = Message.obtain();
                msg.what = 19;
                msg.arg1 = code;
                // For codes 103510 and 103511, obj carries the reply's smsCode field instead of
                // error text.
                if (103510 != code && 103511 != code) {
                    // The activity's own text for the code is used first; if the lookup is null or
                    // empty, the server's resultString is used instead.
                    String strMsg = RegisterActivity.getErrorMessage(code);
                    if (TextUtils.isEmpty(strMsg)) {
                        msg.obj = obj.optString("resultString");
                    } else {
                        msg.obj = strMsg;
                    }
                } else {
                    msg.obj = obj.optString("smsCode");
                }
                if (RegisterActivity.getHandler(this.activity) != null) {
                    RegisterActivity.getHandler(this.activity).sendMessage(msg);
                }
            } else {
                // Timer(true) runs on a daemon thread, and the schedule uses a 0 ms delay and a
                // 1000 ms period, so the first tick is immediate and one follows each second.
                RegisterActivity.setTimer(this.activity, new Timer(true));
                RegisterActivity.getTimer(this.activity).schedule(new RegisterActivity.CountdownTask(this.activity), 0L, 1000L);
            }
        }
    }
}
