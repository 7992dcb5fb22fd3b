/*
 * Continues SMS login after a permission prompt. On a positive answer it checks SEND_SMS again
 * through checkPermissionFor and starts the datasms login only when that check passes. On a
 * negative answer it only stops the loading animation.
 */
package sso.ui;

import android.Manifest;
import android.content.Context;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class LoginSmsPermissionCallback implements BoolCallBack {
	
	private LoginActivity activity;
	private Context context;

	public LoginSmsPermissionCallback(LoginActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void callback(boolean result) {
		if (result) {
			// 若短信权限被授权，继续通过短信登录
			if (LoginActivity.checkPermissionFor(activity, context, Manifest.permission.SEND_SMS)) {
				LoginActivity.startLoginFor(activity, "datasms");
			}
		} else {
			// 若短信权限被禁用，停止加载动画，不进行任何验证
			LoginActivity.stopLoadingAnimationFor(activity);
		}
	}

}
