/*
 * When permissions are granted, starts authorization for unbinding with type 2 and the headers map
 * of the shared SsoConfig; when they are denied, nothing happens.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

import java.util.HashMap;

public final class BindTypeTwoCallback implements BoolCallBack
{
	private BindAccountActivity activity;

	public BindTypeTwoCallback(BindAccountActivity activity)
	{
		this.activity = activity;
	}

	public final void callback(boolean hasPermissions)
	{
		if (hasPermissions)
		{
			HashMap<String, Object> headers = SsoConfig.getInstance().headers;
			BindAccountActivity.authorizeForUnbind(this.activity, 2, headers);
		}
	}
}
