/*
 * Runs the AuthTask authorization for LoginActivity and reports the outcome to its main handler as
 * a message with what 22. The message's arg1 is 24 with a token query on success, and 23 with the
 * raw status otherwise.
 */
package sso.ui;

import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.LogUtil;

import java.util.Map;

final public class AliAuthRunnable implements Runnable {
	private LoginActivity activity;
	private String authInfo;

	public AliAuthRunnable(LoginActivity activity, String authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	@Override
	final public void run() {
		AuthTask authTask = new AuthTask(activity);
		Map<String, String> result = authTask.authV2(authInfo, true);
		LogUtil.error("LoginActivity", "ali login authResult =" + result.get("resultStatus"));

		Message msg = new Message();
		msg.what = 22;
		String resultStatus = result.get("resultStatus");
		// Only status "9000" takes the auth-code path; any other status, including null, becomes
		// arg1 23.
		if ("9000".equals(resultStatus)) {
			String resultData = result.get("result");
			String[] resultItems = resultData.split("&");
			String aliAuthCode = "";
			// Takes the text after the first "=" of the item starting with "auth_code". For
			// "success=true&auth_code=X1&user_id=2" this yields "X1". If several items match, the
			// last one wins; if none match, the empty string is passed on.
			for (int i = 0; i < resultItems.length; i++) {
				if (resultItems[i].startsWith("auth_code")) {
					aliAuthCode = resultItems[i].substring(resultItems[i].indexOf("=") + 1);
				}
			}
			String data = AlipayAuthHelper.buildTokenQuery(aliAuthCode);
			msg.arg1 = 24;
			msg.obj = data;
		} else {
			msg.arg1 = 23;
			msg.obj = resultStatus;
		}
		// If the handler is null, the result is dropped without notice.
		if (LoginActivity.getMainHandler(activity) != null) {
			LoginActivity.getMainHandler(activity).sendMessage(msg);
		}
	}
}
