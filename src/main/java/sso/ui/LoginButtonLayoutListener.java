/*
 * Records the login button's measured size once, after its first layout pass.
 */
package sso.ui;

import android.view.ViewTreeObserver;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.CommonUtils;

final public class LoginButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private LoginActivity activity;

	public LoginButtonLayoutListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onGlobalLayout() {
		// Width and height are only meaningful after layout, which is why this runs in a
		// global-layout callback.
		final int w = LoginActivity.getLoginButton(activity).getWidth();
		final int h = LoginActivity.getLoginButton(activity).getHeight();
		// Removing the listener makes it run once; without this it would fire on every later
		// layout.
		LoginActivity.getLoginButton(activity).getViewTreeObserver().removeGlobalOnLayoutListener(this);
		CommonUtils.setLoginButtonSize(activity.context, w, h);
	}
}
