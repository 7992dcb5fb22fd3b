/*
 * Close button for LoginActivity: it runs the activity's callback if one is set, clears the alarm
 * flag, then finishes.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;

final public class CloseAndCallbackClickListener implements View.OnClickListener {
	private LoginActivity activity;

	public CloseAndCallbackClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		if (LoginActivity.getCallback(activity) != null)
			LoginActivity.getCallback(activity).callback();

		LoginActivity.clearNeedAlarm(activity);
		activity.finish();
	}
}
