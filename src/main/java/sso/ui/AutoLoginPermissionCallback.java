/*
 * Reacts to the boot permission check of auto login. With that permission, auto login starts only
 * if the SEND_SMS check, made through the activity with the stored context, also passes; if it
 * fails, nothing happens here. Without boot permission, the login state is reset.
 */
package sso.ui;

import android.content.Context;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class AutoLoginPermissionCallback implements BoolCallBack
{
	private AutoLoginActivity activity;
	private Context context;

	public AutoLoginPermissionCallback(AutoLoginActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public final void callback(boolean hasBootPermission)
	{
		if (hasBootPermission) {
			if (AutoLoginActivity.checkPermission(this.activity, this.context, "android.permission.SEND_SMS"))
				AutoLoginActivity.triggerAutoLogin(this.activity);
		}
		else
			AutoLoginActivity.resetLoginState(this.activity);
	}
}
