/*
 * Runnable that registers the login activity as a layout-change listener on its root view. It then
 * sends one message to the keyboard handler, whose obj is the boxed Integer 1 when
 * isKeyboardShownFor is true and 2 otherwise.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.LoginActivity;

public final class LoginLayoutRunnable implements Runnable {

	private LoginActivity activity;

	public LoginLayoutRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LoginActivity.getRootView(activity).addOnLayoutChangeListener(activity);
		Message message;
		if (LoginActivity.isKeyboardShownFor(activity)) {
			message = Message.obtain();
			message.obj = 1;
			LoginActivity.getKeyboardHandler(activity).sendMessage(message);
		} else {
			message = Message.obtain();
			message.obj = 2;
			LoginActivity.getKeyboardHandler(activity).sendMessage(message);
		}
	}

}
