/*
 * Turns the token response of a third-party bind request into a Message for the bind screen's
 * result handler, after hiding the loading indicator in every case. Success, meaning resultCode
 * 102000, sends what 19 with the returned nickname and arg1 102000. A null response or any other
 * code sends what 20 with an error text.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class BindThirdPartyTokenListener
    implements TokenListener
{
    private BindAccountActivity activity;

    public BindThirdPartyTokenListener(BindAccountActivity activity)
    {
        this.activity = activity;
    }

    public final void onGetTokenComplete(JSONObject obj)
    {
        this.activity.hideLoading();
        String resultStr;

        if (obj == null) {
            // The fixed failure text is used here and arg1 is not set, so the handler reads 0
            // there.
            resultStr = "绑定第三方账号失败，数据异常";
            Message msgBind = Message.obtain();
            msgBind.what = 20;
            msgBind.obj = resultStr;
            if (BindAccountActivity.getResultHandler(this.activity) != null)
                BindAccountActivity.getResultHandler(this.activity).sendMessage(msgBind);
        } else {
            // optInt gives 0 when resultCode is absent, so such a response takes the failure
            // branch with arg1 0.
            int resultCode = obj.optInt("resultCode");
            String resultNickName;
            Message msg;
            if (resultCode == 102000) {
                resultNickName = obj.optString("nickname");
                if (BindAccountActivity.getResultHandler(this.activity) != null) {
                    msg = Message.obtain();
                    msg.what = 19;
                    msg.arg1 = resultCode;
                    msg.obj = resultNickName;
                    BindAccountActivity.getResultHandler(this.activity).sendMessage(msg);
                }
            } else {
                msg = Message.obtain();
                msg.what = 20;
                msg.arg1 = resultCode;

                // For 103527 and 103528 the text comes from the activity, which also receives the
                // whole response. Other codes use the server's resultString, or "" when it is
                // missing.
                if ((resultCode == 103527) || (resultCode == 103528))
                    msg.obj = BindAccountActivity.getBindErrorMessage(this.activity, resultCode, obj);
                else {
                    msg.obj = obj.optString("resultString");
                }

                if (BindAccountActivity.getResultHandler(this.activity) != null)
                    BindAccountActivity.getResultHandler(this.activity).sendMessage(msg);
            }
        }
    }
}
