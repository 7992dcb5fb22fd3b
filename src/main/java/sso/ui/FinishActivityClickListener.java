/*
 * Click handler that closes the bind account activity with finish, whichever view was clicked.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;

public final class FinishActivityClickListener implements View.OnClickListener
{
	private BindAccountActivity activity;

	public FinishActivityClickListener(BindAccountActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		this.activity.finish();
	}
}
