/*
 * Receives ShareSDK authorization events for a third-party account on the bind screen; cancel and
 * error act only on action 8. A completed action 8 passes the platform's user id and token to the
 * activity, which binds or unbinds depending on isBinding. Cancel and error hide the loading
 * indicator and show a toast.
 */
package sso.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.util.LogUtil;

import java.util.HashMap;

public final class ThirdPartyLoginListener2 implements PlatformActionListener
{
	private BindAccountActivity activity;
	private int loginType;
	private boolean isBinding;

	public ThirdPartyLoginListener2(BindAccountActivity activity, int loginType, boolean isBinding)
	{
		this.activity = activity;
		this.loginType = loginType;
		this.isBinding = isBinding;
	}

	/**
	 * Cancel events for other actions are ignored, so the loading indicator stays as it is.
	 */
	public final void onCancel(Platform platform, int action)
	{
		if (8 == action) {
			LogUtil.info("doThirdLogin ", platform.getName() + " Login onCancel ...");
			this.activity.hideLoading();
			this.activity.showToast("授权取消");
		}
	}

	public final void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (8 == action) {
			PlatformDb platDB = platform.getDb();
			String openId = platDB.getUserId();
			String platformName = platform.getName();
			String token = platDB.getToken();
			if (platformName.equals(SinaWeibo.NAME)) {
			}
			else if (platformName.equals(Wechat.NAME)) {
			}
			else if (platformName.equals(QQ.NAME)) {
			}
			// This is set first, so the app id chosen by loginType is already stored in the
			// activity when bindOrUnbindAccount runs.
			BindAccountActivity.setAuthToken(this.activity, this.activity.getAppId(this.loginType));
			BindAccountActivity.bindOrUnbindAccount(this.activity, this.isBinding, token, openId);
		}
		else
		{
			// A completion for any other action only hides the loading indicator.
			this.activity.hideLoading();
		}
	}

	public final void onError(Platform platform, int action, Throwable t) {
		if (8 == action) {
			LogUtil.info("doThirdLogin ", platform.getName() + " Login onError ...");
			this.activity.hideLoading();
			this.activity.showToast("授权失败");
		}
		// The error is logged for every action, not only for action 8.
		LogUtil.error(t.getLocalizedMessage(), t);
	}
}
