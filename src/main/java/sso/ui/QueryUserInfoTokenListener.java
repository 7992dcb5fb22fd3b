/*
 * Handles the token response of a user-info query for the bind screen, after hiding the loading
 * indicator on both paths. On resultCode 102000 it copies the phone number, email and third-party
 * account list into the activity, then sends the empty message 17. A null response or any other
 * code sends what 18 with an error text.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryUserInfoTokenListener
    implements TokenListener
{
    private BindAccountActivity activity;

    public QueryUserInfoTokenListener(BindAccountActivity activity)
    {
        this.activity = activity;
    }

    public final void onGetTokenComplete(JSONObject obj)
    {
        this.activity.hideLoading();
        Message msg;
        if (obj == null) {
            String resultInfo = "查询用户信息失败";
            msg = Message.obtain();
            msg.what = 18;
            msg.obj = resultInfo;
            if (BindAccountActivity.getResultHandler(this.activity) != null)
                BindAccountActivity.getResultHandler(this.activity).sendMessage(msg);
        } else {
            int resultCode = obj.optInt("resultCode");
            String resultInfo;

            // The activity setters run before message 17 goes out, so the handler already sees the
            // new values when it processes that message.
            if (resultCode == 102000) {
                resultInfo = obj.optString("msisdn");
                BindAccountActivity.setNewBindPhone(this.activity, resultInfo);
                resultInfo = obj.optString("email");
                BindAccountActivity.setEmail(this.activity, resultInfo);
                // JSONObject.get throws JSONException when thirdpartyaccounts is absent. The
                // exception is only printed, the bound accounts are not set here, and message 17
                // is still sent.
                try {
                    BindAccountActivity.setBoundAccounts(this.activity, (ArrayList)obj.get("thirdpartyaccounts"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                if (BindAccountActivity.getResultHandler(this.activity) != null)
                    BindAccountActivity.getResultHandler(this.activity).sendEmptyMessage(17);
            }
            else {
                // optString gives "" when resultString is missing. arg1 carries the code, so the
                // handler can tell this case from the null response, whose arg1 is 0.
                resultInfo = obj.optString("resultString");

                msg = Message.obtain();
                msg.what = 18;
                msg.arg1 = resultCode;
                msg.obj = resultInfo;
                if (BindAccountActivity.getResultHandler(this.activity) != null)
                    BindAccountActivity.getResultHandler(this.activity).sendMessage(msg);
            }
        }
    }
}
