/*
 * Back-button handler for the forgot-password screen. If the input method is active, it hides the
 * soft keyboard using the phone field's window token. It then resets the activity's toast flag and
 * finishes the activity.
 */
package sso.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migusso.sdk.activity.FindPasswordActivity;

/**
 * 点击忘记密码界面的返回
 */
public final class FindPasswordCloseListener implements View.OnClickListener {

	private FindPasswordActivity activity;

	public FindPasswordCloseListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// isActive with no argument reports whether the input method is active at all; when it is
		// not, the hide call is skipped.
		if (imManager.isActive()) {
			imManager.hideSoftInputFromWindow(FindPasswordActivity.getPhoneEdit(activity).getWindowToken(), 0);
		}
		FindPasswordActivity.resetToastFlag(activity); // 复位flag
		activity.finish(); // 结束界面
	}
}
