/*
 * Handles the reply to an SMS code request on the binding screen. A null reply, or any resultCode
 * other than 102000, becomes a message with what set to 19, sent to the activity's handler when
 * one exists. A resultCode of 102000 starts the resend countdown instead.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 获取短信验证码回调
 */
public final class EmailBindSmsListener implements TokenListener {

	private EmailBindPhoneActivty activity;

	public EmailBindSmsListener(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject obj) {
		if (obj == null) {
			Message msg = Message.obtain();
			msg.what = 19;
			msg.obj = "获取短信验证码失败";
			if (EmailBindPhoneActivty.getHandler(activity) != null) {
				EmailBindPhoneActivty.getHandler(activity).sendMessage(msg);
			}
		} else {
			// A missing resultCode reads as -1, which falls into the message branch.
			int resultCode = obj.optInt("resultCode", -1);
			if (resultCode == 102000) {
				// A new daemon Timer is stored on the activity and runs CountdownTask at once,
				// then every 1000 ms, so the first tick does not wait a second.
				EmailBindPhoneActivty.setCountdownTimer(activity, new Timer(true));
				EmailBindPhoneActivty.getCountdownTimer(activity).schedule(new EmailBindPhoneActivty.CountdownTask(activity.context),
						0, 1000);
			} else {
				Message msg = Message.obtain();
				msg.what = 19;
				msg.arg1 = resultCode;
				// For these two codes the handler receives the reply's smsCode field in place of
				// an error text, with the code itself in arg1.
				if (103510 == resultCode|| 103511 == resultCode) {
					// 设置验证码得到的 回传测试验证码处理
					msg.obj = obj.optString("smsCode");
				} else {
					msg.obj = EmailBindPhoneActivty.resolveErrorMessage(resultCode, obj);
				}
				if (EmailBindPhoneActivty.getHandler(activity) != null) {
					EmailBindPhoneActivty.getHandler(activity).sendMessage(msg);
				}
			}
		}
	}
}
