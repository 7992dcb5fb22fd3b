/*
 * Handles the final register reply. Each reply, including a null one, is reported through
 * LoginResultBuilder.sendUnionAuthBroadcast with type "2" and the phone number. Failures are
 * posted to the activity handler as message 20 with a text in obj. Success is posted as empty
 * message 21.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 文件名称：RegisterTokenListener
 * 功能描述：注册回调
 */
public final class RegisterTokenListener implements TokenListener {
    private RegisterActivity activity;

    public RegisterTokenListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject obj) {
        if (obj == null) {
            // The handler message is sent before the broadcast, and a null handler skips only the
            // message, not the broadcast.
            Message msg = Message.obtain();
            msg.what = 20;
            msg.obj = "抱歉，注册失败";
            if (RegisterActivity.getHandler(this.activity) != null) {
                RegisterActivity.getHandler(this.activity).sendMessage(msg);
            }

            // With no server code available, the broadcast carries code 1 and the same fixed
            // failure text shown to the user.
            LoginResultBuilder.sendUnionAuthBroadcast(this.activity.context, "2", RegisterActivity.getPhone(this.activity), 1, "抱歉，注册失败");
        } else {
            // A missing resultCode defaults to -1, which is broadcast and then handled as a
            // failure with arg1 = -1.
            int code = obj.optInt("resultCode", -1);
            LoginResultBuilder.sendUnionAuthBroadcast(this.activity.context, "2", RegisterActivity.getPhone(this.activity), code, obj.optString("resultString"));
            if (code != 102000) {
                Message msg = Message.obtain();
                msg.what = 20;
                msg.arg1 = code;
                // The activity's own text for the code is preferred; an empty lookup falls back to
                // the server's resultString.
                String strMsg = RegisterActivity.getErrorMessage(code);
                if (TextUtils.isEmpty(strMsg)) {
                    msg.obj = obj.optString("resultString");
                } else {
                    msg.obj = strMsg;
                }

                if (RegisterActivity.getHandler(this.activity) != null) {
                    RegisterActivity.getHandler(this.activity).sendMessage(msg);
                }
            } else if (RegisterActivity.getHandler(this.activity) != null) {
                RegisterActivity.getHandler(this.activity).sendEmptyMessage(21);
            }
        }
    }
}
