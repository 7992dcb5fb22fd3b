/*
 * Click handler that closes the protocol screen through the activity's static closeActivity rather
 * than calling finish directly.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.UserProtocolActivity;

/**
 * 点击产生的动作
 */
public final class ProtocolClickListener implements View.OnClickListener {
	private UserProtocolActivity activity;

	public ProtocolClickListener(UserProtocolActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserProtocolActivity.closeActivity(activity);
	}

}
