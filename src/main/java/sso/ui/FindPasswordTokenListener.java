/*
 * On a token response, stores SsoConfig's dialogShown flag as the activity's login-pending flag
 * and uses it to decide whether the loading dialog can be dismissed by the user. It then passes
 * the JSON to handleTokenResult.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class FindPasswordTokenListener implements TokenListener {

	private FindPasswordActivity activity;

	public FindPasswordTokenListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetTokenComplete(JSONObject obj) {
		FindPasswordActivity.setLoginPending(activity, SsoConfig.getInstance().dialogShown);
		activity.setLoadingCancelable(FindPasswordActivity.isLoginPending(activity)); // 设置进度条对话框是否能够被用户关闭
		// 得到回传结果，调用处理函数来处理
		FindPasswordActivity.handleTokenResult(activity, obj);
	}
}
