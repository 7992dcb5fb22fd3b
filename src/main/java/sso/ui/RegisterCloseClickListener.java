/*
 * Close button for the register screen: it hides the soft keyboard, clears the exit-toast flag,
 * then finishes.
 */
package sso.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migusso.sdk.activity.RegisterActivity;

final public class RegisterCloseClickListener implements View.OnClickListener {
	private RegisterActivity activity;

	public RegisterCloseClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden with the account field's window token; that field stands in for
		// the window.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(RegisterActivity.getUsernameEdt(activity).getWindowToken(), 0);
		}
		// Cleared before finish so the exit toast is not shown on this deliberate close.
		RegisterActivity.clearExitToastEnabled(activity);
		activity.finish();
	}
}
