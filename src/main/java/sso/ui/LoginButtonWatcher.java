/*
 * Watches the second login field. It sets that field's flag and recomputes the login button's
 * enabled state, mirroring AccountInputWatcher, so an edit to either field re-evaluates the
 * button.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.LoginActivity;

final public class LoginButtonWatcher implements TextWatcher {
	private LoginActivity activity;

	public LoginButtonWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void afterTextChanged(Editable s) {
		// The flag is true only when the field holds at least one character. The button needs this
		// flag and the account-filled flag together.
		LoginActivity.setCancelled(activity, !TextUtils.isEmpty(s.toString()));
		if (LoginActivity.isUsernameFilled(activity) && LoginActivity.isCancelled(activity))
			LoginActivity.getLoginButton(activity).setEnabled(true);
		else
			LoginActivity.getLoginButton(activity).setEnabled(false);
	}

	@Override
	final public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	final public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
