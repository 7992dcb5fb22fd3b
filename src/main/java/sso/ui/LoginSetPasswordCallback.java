/*
 * Answers the prompt for a user with no password set. Confirm opens SetPasswordActivity for a
 * result with request code 54, passing the third-party username and FLAG_NEED_LOGIN set to true.
 * Cancel finishes the login activity.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.SetPasswordActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

/**
 * 未设置密码时的回调
 */
public final class LoginSetPasswordCallback implements BoolCallBack {
	
	private LoginActivity activity;

	public LoginSetPasswordCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void callback(boolean result) {
		if (result) {
			// 点击确认，进入设置网站密码界面
			Intent intent1 = new Intent(activity, SetPasswordActivity.class);
			intent1.putExtra("userName", LoginActivity.getThirdUsername(activity));
			intent1.putExtra("FLAG_NEED_LOGIN", true);
			// Request code 54 is also used by the change-password prompt, so the two screens
			// cannot be told apart by request code alone.
			activity.startActivityForResult(intent1, 54);
		} else {
			// 点击取消，结束当前页面
			activity.finish();
		}
	}

}
