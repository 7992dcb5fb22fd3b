/*
 * Handles the user-info query reply for EmailBindMobileActivity. The progress indicator is hidden
 * first on every path. A null reply or a resultCode other than 102000 posts message 33 with a
 * text. A resultCode of 102000 stores the setpwd and passportType fields on the activity and posts
 * the empty message 32.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 查询用户信息回调
 */
public final class EmailBindTokenListener implements TokenListener {

	private EmailBindMobileActivity activity;

	public EmailBindTokenListener(EmailBindMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject obj) {
		activity.hideProgress();
		if (obj == null) {
			Message msg = Message.obtain();
			msg.what = 33;
			msg.obj = "查询用户信息失败";
			if (EmailBindMobileActivity.getHandler(activity) != null) {
				EmailBindMobileActivity.getHandler(activity).sendMessage(msg);
			}
		} else {
			// No default is passed here, unlike the SMS listeners, so a missing resultCode reads
			// as 0 and takes the message-33 branch.
			int resultCode = obj.optInt("resultCode");
			if (resultCode == 102000) {
				// optString gives an empty string for an absent field. Both values are stored
				// before message 32 is posted, so the handler can read them when it runs.
				EmailBindMobileActivity.setSetPwd(activity, obj.optString("setpwd"));
				EmailBindMobileActivity.setPassportType(activity, obj.optString("passportType"));
				if (EmailBindMobileActivity.getHandler(activity) != null) {
					EmailBindMobileActivity.getHandler(activity).sendEmptyMessage(32);
				}
			} else {
				String msgString = EmailBindMobileActivity.getErrorMessage(resultCode, obj);
				Message msg = Message.obtain();
				msg.what = 33;
				msg.arg1 = resultCode;
				msg.obj = msgString;
				// Every send checks the handler for null; when the activity has no handler the
				// message is dropped.
				if (EmailBindMobileActivity.getHandler(activity) != null) {
					EmailBindMobileActivity.getHandler(activity).sendMessage(msg);
				}
			}
		}
	}
}
