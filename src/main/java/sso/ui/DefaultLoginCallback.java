/*
 * Reacts to a yes/no result on the login screen. It either starts the default login or opens SMS
 * login. A false result does nothing.
 */
package sso.ui;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

final public class DefaultLoginCallback implements BoolCallBack {
	private LoginActivity activity;
	private boolean useDefaultLogin;

	public DefaultLoginCallback(LoginActivity activity, boolean useDefaultLogin) {
		this.activity = activity;
		this.useDefaultLogin = useDefaultLogin;
	}

	@Override
	final public void callback(boolean param) {
		if (param) {
			if (useDefaultLogin) {
				System.currentTimeMillis();
				LoginActivity.startLoginFor(activity, "default");
			} else {
				LoginActivity.clearNeedAlarm(activity);
				// Request code 50 brings the result back to LoginActivity's onActivityResult, the
				// same code SmsLoginCallback uses.
				Intent it = new Intent(activity, SmsLoginActivity.class);
				// The trimmed account text is passed as INPUT_PHONENUMBER only if EncUtil accepts
				// it as a phone number. Otherwise the SMS screen opens with no prefill.
				if (EncUtil.isRightPhoneNum(LoginActivity.getUsernameEdit(activity).getText().toString().trim())) {
					it.putExtra("INPUT_PHONENUMBER", LoginActivity.getUsernameEdit(activity).getText().toString().trim());
				}
				it.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
				activity.startActivityForResult(it, 50);
			}
		}

	}

}
