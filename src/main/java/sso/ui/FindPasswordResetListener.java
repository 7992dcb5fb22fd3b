/*
 * Handles the reply to a password reset request. Every reply, null or not, is also reported
 * through LoginResultBuilder.sendUnionAuthBroadcast with type "3" and the phone number. The result
 * handler then gets message 20 with an error text for a null reply or any resultCode other than
 * 102000. For 102000 it gets the empty message 21.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 重置密码回调
 * 
 */
public final class FindPasswordResetListener implements TokenListener {

	private FindPasswordActivity activity;

	public FindPasswordResetListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject obj) {
		if (obj == null) {
			Message msg = Message.obtain();
			msg.what = 20;
			msg.obj = "重置密码失败";
			if (FindPasswordActivity.getResultHandler(activity) != null) {
				FindPasswordActivity.getResultHandler(activity).sendMessage(msg);
			}
			// A null reply is broadcast with code 1 and a fixed text, since there is no server
			// code to report.
			LoginResultBuilder.sendUnionAuthBroadcast(activity.context, "3", FindPasswordActivity
					.getPhoneNumber(activity), 1, "重置密码失败");
		} else {
			// A missing resultCode reads as -1, which is broadcast as is and then handled as a
			// message-20 case.
			int value = obj.optInt("resultCode", -1);
			String msg = obj.optString("resultString");
			LoginResultBuilder.sendUnionAuthBroadcast(activity.context, "3", FindPasswordActivity
					.getPhoneNumber(activity), value, msg);
			if (value != 102000) {
				Message tokenMsg = Message.obtain();
				tokenMsg.what = 20;
				tokenMsg.arg1 = value;
				// The activity's own text for the code is used first. The server's resultString is
				// the fallback when getErrorMessage returns null or empty.
				String message = FindPasswordActivity.getErrorMessage(value);
				if (TextUtils.isEmpty(message)) {
					tokenMsg.obj = obj.optString("resultString");
				} else {
					tokenMsg.obj = message;
				}
				if (FindPasswordActivity.getResultHandler(activity) != null) {
					FindPasswordActivity.getResultHandler(activity).sendMessage(tokenMsg);
				}
			} else {
				Message msg2 = Message.obtain();
				msg2.what = 21;
				if (FindPasswordActivity.getResultHandler(activity) != null) {
					FindPasswordActivity.getResultHandler(activity).sendMessage(msg2);
				}
			}
		}
	}
}
