/*
 * Answers a yes/no prompt on the login screen. Confirm opens ChangePasswordActivity for a result
 * with request code 54, passing the third-party username as userName. Cancel finishes the login
 * activity.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.ChangePasswordActivity;
import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class LoginChangePasswordCallback implements BoolCallBack {
	
	private LoginActivity activity;

	public LoginChangePasswordCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void callback(boolean result) {
		if (result) {
			// 点击确认，进入修改密码页面
			Intent intent2 = new Intent(activity, ChangePasswordActivity.class);
			intent2.putExtra("userName", LoginActivity.getThirdUsername(activity));
			// The login activity is left open, so the result for request code 54 comes back to it.
			activity.startActivityForResult(intent2, 54);
		} else {
			// 点击取消，结束当前页面
			activity.finish();
		}
	}

}
