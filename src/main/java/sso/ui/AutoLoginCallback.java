/*
 * Routes the outcome of an auto-login step: success resets the activity's login state, and failure
 * closes the activity.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class AutoLoginCallback implements BoolCallBack
{
	private AutoLoginActivity activity;

	public AutoLoginCallback(AutoLoginActivity activity) {
		this.activity = activity;
	}

	public final void callback(boolean isSuccess)
	{
		if (isSuccess)
			AutoLoginActivity.resetLoginState(this.activity);
		else
			AutoLoginActivity.closeActivity(this.activity);
	}
}
