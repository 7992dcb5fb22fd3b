/*
 * Handles the reply to an SMS code request on the forgot-password screen. A resultCode of 102000
 * starts a countdown timer stored on the activity. A null reply or any other code posts message 19
 * to the result handler when one exists, with arg1 holding the code for non-null replies.
 */
package sso.ui;

import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 获取短信验证码回调
 */
public final class FindPasswordSmsListener implements TokenListener {

	private FindPasswordActivity activity;

	public FindPasswordSmsListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject obj) {
		if (obj == null) {
			Message msg = Message.obtain();
			msg.what = 19;
			msg.obj = "获取短信验证码失败";
			if (FindPasswordActivity.getResultHandler(activity) != null) {
				FindPasswordActivity.getResultHandler(activity).sendMessage(msg);
			}
		} else {
			// A missing resultCode reads as -1 and ends up in the message-19 branch.
			int resultCode = obj.optInt("resultCode", -1);
			if (resultCode == 102000) {
				// The daemon Timer runs CountdownTask immediately and then every 1000 ms, so the
				// first tick does not wait a second.
				FindPasswordActivity.setCountdownTimer(activity, new Timer(true));
				FindPasswordActivity.getCountdownTimer(activity).schedule(
						new FindPasswordActivity.CountdownTask(activity.context), 0, 1000);
			} else {
				Message msg = Message.obtain();
				msg.what = 19;
				msg.arg1 = resultCode;
				// These two codes send the reply's smsCode field to the handler in place of an
				// error text.
				if (103510 == resultCode || 103511 == resultCode) {
					// 设置验证码得到的 回传测试验证码处理
					msg.obj = obj.optString("smsCode");
				} else {
					// The activity's error table is tried first; when it has no text for the code,
					// the server's resultString is shown.
					String msgString = FindPasswordActivity.getErrorMessage(resultCode);
					if (TextUtils.isEmpty(msgString)) {
						msg.obj = obj.optString("resultString");
					} else {
						msg.obj = msgString;
					}
				}
				if (FindPasswordActivity.getResultHandler(activity) != null) {
					FindPasswordActivity.getResultHandler(activity).sendMessage(msg);
				}
			}
		}
	}
}
