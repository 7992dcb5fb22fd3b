/*
 * Handles the reply to a request for a bind SMS code. Null or non-102000 replies go to the
 * activity's handler as message 19. Success starts a daemon Timer that runs BindCountdownTask at
 * once and then every 1000 ms, and that task reports each tick through the same handler.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

public final class BindSmsCodeListener implements TokenListener {
    /**
     * Package-visible so BindCountdownTask can reach the activity through this listener.
     */
    final ThirdBindPhoneActivity activity;
    public BindSmsCodeListener(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            Message message = Message.obtain();
            message.what = 19;
            message.obj = "获取短信验证码失败";
            if (ThirdBindPhoneActivity.getHandler(activity) != null) {
                ThirdBindPhoneActivity.getHandler(activity).sendMessage(message);
            }
        } else {
            // Missing codes read as -1 and are reported as failures.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode != 102000) {
                Message message2 = Message.obtain();
                message2.what = 19;
                message2.arg1 = resultCode;
                // For 103510 and 103511 the payload is the reply's smsCode field rather than an
                // error text. arg1 still carries the code, which is the only thing that
                // distinguishes this payload from an error text.
                if (103510 == resultCode || 103511 == resultCode) {
                    String smsCode = jsonObj.optString("smsCode");
                    message2.obj = smsCode;
                } else {
                    String msg = ThirdBindPhoneActivity.getErrorMessage(activity, resultCode);
                    if (TextUtils.isEmpty(msg)) {
                        msg = jsonObj.optString("resultString");
                    }
                    message2.obj = msg;
                }
                if (ThirdBindPhoneActivity.getHandler(activity) != null) {
                    ThirdBindPhoneActivity.getHandler(activity).sendMessage(message2);
                }
            } else {
                // A fresh daemon Timer replaces the one stored in the activity. Its thread does
                // not keep the process alive.
                ThirdBindPhoneActivity.setTimer(activity, new Timer(true));
                // A zero delay means the first tick runs immediately after scheduling.
                ThirdBindPhoneActivity.getTimer(activity).schedule(new BindCountdownTask(this), 0, 1000);
            }
        }
    }
}
