/*
 * On a true result, leaves the login screen for SMS login.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

final public class SmsLoginCallback implements BoolCallBack {
	private LoginActivity activity;

	public SmsLoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void callback(boolean param) {
		if (param) {
			// 短信登录提交
			LoginActivity.clearNeedAlarm(activity);
			Intent it = new Intent(activity, SmsLoginActivity.class);
			// Request code 50 matches DefaultLoginCallback's SMS branch, but no phone number is
			// prefilled here.
			it.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
			activity.startActivityForResult(it, 50);
		}

	}

}
