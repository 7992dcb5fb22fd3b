/*
 * Keeps the login screen in step with the account field. On each edit it recomputes whether the
 * login button may be enabled, then updates or dismisses the email-suffix popup and shows or hides
 * the history drop-down arrow. It shares its flags with LoginButtonWatcher and
 * HistoryItemClickListener through LoginActivity's static accessors.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;

final public class AccountInputWatcher implements TextWatcher {
	private LoginActivity activity;

	public AccountInputWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void afterTextChanged(Editable s) {
		LoginActivity.setUsernameFilled(activity, !TextUtils.isEmpty(s.toString()));
		// The button is enabled only when this field's flag and the flag that LoginButtonWatcher
		// sets are both true.
		if (LoginActivity.isUsernameFilled(activity) && LoginActivity.isCancelled(activity))
			LoginActivity.getLoginButton(activity).setEnabled(true);
		else
			LoginActivity.getLoginButton(activity).setEnabled(false);

		if (LoginActivity.isPopupSuppressed(activity)) {
			// The flag is true inside this branch, so this always resets it to false. A
			// suppression set by HistoryItemClickListener before its setText therefore covers
			// exactly one text change and opens no suggestions.
			LoginActivity
					.setPopupSuppressed(activity, LoginActivity.isPopupSuppressed(activity) ? false : true);
			if (LoginActivity.isHistoryAvailable(activity))
				LoginActivity.getDropDownArrow(activity).setVisibility(View.VISIBLE);
		} else if (s.length() > 0 && s.toString().contains("@")) {
			LoginActivity.updateEmailSuggestions(activity, s);
		} else {
			LoginActivity.dismissEmailPopupFor(activity);
		}
	}

	@Override
	final public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	final public void onTextChanged(CharSequence s, int start, int before, int count) {
		// && binds tighter than ||, so the arrow hides when there is no history, or when the field
		// is focusable and non-empty. This runs before afterTextChanged, which may show the arrow
		// again.
		if (LoginActivity.getUsernameEdit(activity).isFocusable() && s.length() > 0
				|| !LoginActivity.isHistoryAvailable(activity)) {
			LoginActivity.getDropDownArrow(activity).setVisibility(View.GONE);
		} else {
			LoginActivity.getDropDownArrow(activity).setVisibility(View.VISIBLE);
		}
	}

}
