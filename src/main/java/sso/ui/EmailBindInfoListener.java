/*
 * Passes the token result to handleBindResult exactly as EmailBindAuthListener does, so both
 * listeners lead to the same handling of a bind response.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class EmailBindInfoListener implements TokenListener {
	private EmailBindPhoneActivty activity;

	public EmailBindInfoListener(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject object) {
		// 得到回传结果，调用绑定结果处理函数
		EmailBindPhoneActivty.handleBindResult(activity, object);
	}
}
