/*
 * Receives ShareSDK authorisation results for third-party login on the login screen. For action 8,
 * cancel and error show a toast, broadcast code 102303 with the activity's login type, and hide
 * loading. For action 8, completion maps the platform name to WEIBO, WECHAT or QQ and starts a
 * bind query with the platform's user id and token. For any other action, each callback only hides
 * loading, and errors are also logged.
 */
package sso.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.LogUtil;

import java.util.HashMap;

/**
 * 授权回调
 */
public final class ThirdLoginListener implements PlatformActionListener {

	private LoginActivity activity;
	/**
	 * Used when authorisation completes: activity.getAppId turns it into the bind request id.
	 */
	private int requestCode;

	public ThirdLoginListener(LoginActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public final void onCancel(Platform platform, int action) {
		if (action == 8) {
            LogUtil.info("doThirdLogin ", platform.getName() + " Login onCancel ...");
            activity.showToast("授权取消");
            //第三方登录取消，发送广播
            LoginResultBuilder.sendUnionAuthBroadcast(activity.context, 
			        LoginActivity.getLoginType(activity), null, 102303, "授权取消");
        }
		// Loading is hidden for every action here, not only for 8.
		activity.hideLoading();
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == 8) {
			PlatformDb db = platform.getDb();
			String openID = db.getUserId();
			String selection = platform.getName();
			String token = db.getToken();
			
			// Platform names other than these three pass through unchanged as the platform's own
			// name.
			if (selection.equals(SinaWeibo.NAME)) {
				selection = "WEIBO";
			} else if (selection.equals(Wechat.NAME)) {
				selection = "WECHAT";
			} else if (selection.equals(QQ.NAME)) {
				selection = "QQ";
				// QQ results are expected to carry figureurl_1; its value is only logged.
				LogUtil.info("figureurl_1 " + res.get("figureurl_1").toString());
			}
			
			// The id is stored on the activity first and read back for the query, so the bind
			// query uses the id that belongs to this requestCode.
			LoginActivity.setBindRequestId(activity, activity.getAppId(requestCode));
			LoginActivity.queryThirdBind(activity, openID, selection, token, LoginActivity.getBindRequestId(activity));
		} else {
			activity.hideLoading();
		}

	}

	@Override
	public final void onError(Platform platform, int action, Throwable throwable) {
		if (action == 8) {
			LogUtil.info("doThirdLogin ", platform.getName() + " Login onError ...");
			activity.showToast("授权失败");
			//第三方登录失败，发送广播
			LoginResultBuilder.sendUnionAuthBroadcast(activity.context, 
					LoginActivity.getLoginType(activity), null, 102303, "授权取消");
		}
		activity.hideLoading();
		// The throwable is logged for every action, with its localized message as the log text.
		LogUtil.error(throwable.getLocalizedMessage(), throwable);
	}
}
