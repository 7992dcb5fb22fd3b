/*
 * Turns the token response of a third-party unbind request into a message for the bind screen's
 * handler, after hiding the loading indicator. resultCode 102000 sends the empty message 21. Any
 * other code sends what 22 with the code in arg1 and the server's resultString, or "" if it is
 * missing.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class UnbindThirdPartyTokenListener
    implements TokenListener
{
    private BindAccountActivity activity;

    public UnbindThirdPartyTokenListener(BindAccountActivity activity)
    {
        this.activity = activity;
    }

    public final void onGetTokenComplete(JSONObject obj)
    {
        this.activity.hideLoading();
        Message msg;
        if (obj == null) {
            // A null response is reported with what 18 and a fixed text rather than with 22, and
            // arg1 stays 0.
            String resultInfo = "解绑第三方账号失败，数据异常";
            msg = Message.obtain();
            msg.what = 18;
            msg.obj = resultInfo;
            if (BindAccountActivity.getResultHandler(this.activity) != null)
                BindAccountActivity.getResultHandler(this.activity).sendMessage(msg);
        } else {
            int resultCode = obj.optInt("resultCode");
            String resultInfo;
            if (resultCode == 102000) {
                if (BindAccountActivity.getResultHandler(this.activity) != null)
                    BindAccountActivity.getResultHandler(this.activity).sendEmptyMessage(21);
            }
            else {
                resultInfo = obj.optString("resultString");

                msg = Message.obtain();
                msg.what = 22;
                msg.arg1 = resultCode;
                msg.obj = resultInfo;
                if (BindAccountActivity.getResultHandler(this.activity) != null)
                    BindAccountActivity.getResultHandler(this.activity).sendMessage(msg);
            }
        }
    }
}
