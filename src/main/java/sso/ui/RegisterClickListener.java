/*
 * Opens registration from the login screen with request code 52, so the result returns to
 * LoginActivity.
 */
package sso.ui;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.activity.RegisterActivity;

final public class RegisterClickListener implements View.OnClickListener {
	private LoginActivity activity;

	public RegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		// The alarm flag is cleared before leaving the screen, as the other login-screen
		// navigations do.
		LoginActivity.clearNeedAlarm(activity);
		Intent it2 = new Intent(activity, RegisterActivity.class);
		activity.startActivityForResult(it2, 52);
	}
}
