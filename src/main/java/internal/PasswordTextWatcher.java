package internal;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.UpgradeUserActivity;

/** The upgrade button is on while a password is typed. */
public class PasswordTextWatcher implements TextWatcher {
	private final UpgradeUserActivity activity;

	public PasswordTextWatcher(UpgradeUserActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		UpgradeUserActivity.getSubmitButton(activity).setEnabled(s.length() > 0);
	}
}
