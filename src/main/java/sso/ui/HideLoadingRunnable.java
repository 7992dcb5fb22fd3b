/*
 * Stops and hides LoginActivity's loading image. As a Runnable it can be posted to the UI thread.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;

final public class HideLoadingRunnable implements Runnable {
	private LoginActivity activity;

	public HideLoadingRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		// The animation is cleared before hiding, so it does not keep running on a view that is
		// gone.
		LoginActivity.getLoadingImage(activity).clearAnimation();
		LoginActivity.getLoadingImage(activity).setVisibility(View.GONE);
	}
}
