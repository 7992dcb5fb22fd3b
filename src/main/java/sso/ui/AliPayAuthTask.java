/*
 * Runs an Alipay authorization for the bind screen and reports the outcome to the screen's result
 * handler as a Message with what 32. A "9000" resultStatus gives arg1 34 and a token query built
 * from the auth code, and any other status gives arg1 33 with the raw status as obj. arg2 always
 * carries the requestCode passed to the constructor.
 */
package sso.ui;

import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.util.LogUtil;

import java.util.Map;

public final class AliPayAuthTask
    implements Runnable
{
    private BindAccountActivity activity;
    private String authInfo;
    private int requestCode;

    public AliPayAuthTask(BindAccountActivity activity, String authInfo, int requestCode)
    {
        this.activity = activity;
        this.authInfo = authInfo;
        this.requestCode = requestCode;
    }

    public final void run()
    {
        AuthTask authTask = new AuthTask(this.activity);

        Map authResult = authTask.authV2(this.authInfo, true);

        LogUtil.error(BindAccountActivity.getTag(), "ali login authResult =" + authResult.get("resultStatus"));

        Message msg = Message.obtain();
        msg.what = 32;
        String resultStatus = (String)authResult.get("resultStatus");

        if ("9000".equals(resultStatus)) {
            String resultInfo = (String)authResult.get("result");
            String[] keyValueArray = resultInfo.split("&");
            String authCode = "";
            // the result is a list of key=value pairs joined by '&'
            for (int i = 0; i < keyValueArray.length; i++) {
                String str = keyValueArray[i];
                if (str.startsWith("auth_code")) {
                    // Only the text after the first '=' is kept. For
                    // "success=true&auth_code=abc&user_id=7", authCode becomes "abc". If no pair
                    // starts with auth_code it stays "", and if several do, the last one wins.
                    authCode = str.substring(str.indexOf("=") + 1);
                }
            }

            resultInfo = AlipayAuthHelper.buildTokenQuery(authCode);
            msg.arg1 = 34;
            msg.arg2 = this.requestCode;
            msg.obj = resultInfo;
        }
        else {
            msg.arg1 = 33;
            msg.arg2 = this.requestCode;
            msg.obj = resultStatus;
        }

        // The message is sent only when the activity has a result handler; otherwise the outcome
        // is dropped.
        if (BindAccountActivity.getResultHandler(this.activity) != null)
            BindAccountActivity.getResultHandler(this.activity).sendMessage(msg);
    }
}
