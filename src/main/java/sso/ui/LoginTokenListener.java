/*
 * Turns a token response into a message with what 21 for LoginActivity's main handler.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.LoginActivity;

import org.json.JSONObject;

final public class LoginTokenListener implements com.cmcc.migusso.sdk.auth.TokenListener {
	private LoginActivity activity;

	public LoginTokenListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onGetTokenComplete(JSONObject jsonObject) {
		Message msg = Message.obtain();
		msg.what = 21;
		if (null == jsonObject) {
			// A null response keeps arg1 at 0 and carries a fixed fallback text.
			msg.obj = "服务器开小差了，请稍后再试";
			if (LoginActivity.getMainHandler(activity) != null)
				LoginActivity.getMainHandler(activity).sendMessage(msg);
		} else {
			// A missing resultCode yields -1, which falls to the resultString branch.
			int code = jsonObject.optInt("resultCode", -1);
			msg.arg1 = code;
			// For these three codes the openID is stored on the activity, and the message carries
			// bindmsg instead of resultString.
			if (102000 == code || 103522 == code
					|| 103521 == code) {
				LoginActivity.setOpenId(activity, jsonObject.optString("openID"));
				msg.obj = jsonObject.optString("bindmsg");
			} else {
				msg.obj = jsonObject.optString("resultString");
			}
			if (LoginActivity.getMainHandler(activity) != null)
				LoginActivity.getMainHandler(activity).sendMessage(msg);
		}
	}
}
