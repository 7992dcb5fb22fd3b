package internal;

import com.cmcc.migusso.sdk.activity.UpgradeUserActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/** The upgrade-success dialog's button: log in with the new password. */
public class DialogCallback implements ICallBack {
	private final UpgradeUserActivity activity;

	public DialogCallback(UpgradeUserActivity activity) {
		this.activity = activity;
	}

	public void callback() {
		UpgradeUserActivity.loginWithPassword(activity);
	}
}
