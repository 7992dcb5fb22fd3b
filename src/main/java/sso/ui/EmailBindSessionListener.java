/*
 * On a token response, copies SsoConfig's dialogShown flag into the activity's login-in-progress
 * flag and uses it to decide whether the loading dialog may be cancelled. It then hands the JSON
 * to handleTokenResult.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class EmailBindSessionListener implements TokenListener {

	private EmailBindPhoneActivty activity;

	public EmailBindSessionListener(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject obj) {
		EmailBindPhoneActivty.setLoginInProgress(activity, SsoConfig.getInstance().dialogShown);
		activity.setLoadingCancelable(EmailBindPhoneActivty.isLoginInProgress(activity)); // 设置进度条对话框是否能够被用户关闭

		// 得到回传结果，调用处理函数来处理
		EmailBindPhoneActivty.handleTokenResult(activity, obj);
	}
}
