/*
 * Runnable that clears the activity's logging flag and then closes the activity, in that order.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;

public final class AutoLoginRetryTask implements Runnable
{
	private AutoLoginActivity activity;

	public AutoLoginRetryTask(AutoLoginActivity activity) {
		this.activity = activity;
	}

	public final void run()
	{
		AutoLoginActivity.clearLoggingFlag(this.activity);
		AutoLoginActivity.closeActivity(this.activity);
	}
}
