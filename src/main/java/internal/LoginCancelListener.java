package internal;

import android.content.DialogInterface;

import com.cmcc.migusso.sdk.activity.UpgradeUserActivity;

import sso.ui.SsoConfig;

/** Cancelling the login's progress dialog marks the login cancelled; its result is then dropped. */
public class LoginCancelListener implements DialogInterface.OnCancelListener {
	private final UpgradeUserActivity activity;

	public LoginCancelListener(UpgradeUserActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		SsoConfig.getInstance().cancelled = true;
		UpgradeUserActivity.getHandler(activity).sendEmptyMessage(22);
	}
}
