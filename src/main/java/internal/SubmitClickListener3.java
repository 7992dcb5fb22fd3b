package internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UpgradeUserActivity;

/** The upgrade button. */
public class SubmitClickListener3 implements View.OnClickListener {
	private final UpgradeUserActivity activity;

	public SubmitClickListener3(UpgradeUserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		UpgradeUserActivity.performUpgrade(activity);
	}
}
