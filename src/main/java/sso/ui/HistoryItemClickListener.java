/*
 * Handles a tap on an account in the email/history popup. It copies that account into the account
 * field, closes both popups and moves input to the password field with the keyboard shown.
 */
package sso.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.activity.LoginActivity;

final public class HistoryItemClickListener implements View.OnClickListener {
	private LoginActivity.EmailSuffixAdapter adapter;

	public HistoryItemClickListener(LoginActivity.EmailSuffixAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	final public void onClick(View v) {
		// Set before the setText below, so AccountInputWatcher consumes the flag on that change
		// and opens no suggestion popup.
		LoginActivity.setPopupSuppressed(adapter.activity, true);
		String beforeusername = LoginActivity.getUsernameEdit(adapter.activity).getText().toString();
		// The clicked view must be a TextView; the listener depends on being attached to one.
		String afterusername = ((TextView) v).getText().toString();
		// The password is cleared only when a different account is picked. Re-tapping the current
		// account keeps it.
		if (beforeusername != null && !beforeusername.equals(afterusername)) {
			LoginActivity.getPasswordEdit(adapter.activity).setText("");// 清空上一个用户对应的密码
		}
		LoginActivity.getUsernameEdit(adapter.activity).setText(((TextView) v).getText());
		LoginActivity.dismissEmailPopupFor(adapter.activity);
		LoginActivity.dismissHistoryPopupFor(adapter.activity);
		LoginActivity.getPasswordEdit(adapter.activity).requestFocus();
		((InputMethodManager) this.adapter.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(LoginActivity.getPasswordEdit(adapter.activity), 0);
	}
}
