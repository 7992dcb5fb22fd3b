/*
 * Adapts ShareSDK platform callbacks to the token flow. A completed ACTION_USER_INFOR action reads
 * the platform's stored user id and token and passes them, with the stored appKey, openIdSource,
 * loginType and appId, to MiguAuthClient.getAccessTokenByThirdLogin. Every other outcome reports
 * 102303 to the listener.
 */
package sso.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

final class ThirdPartyLoginListener implements PlatformActionListener {

	private MiguAuthClient host;
	private String appKey;
	private String openIdSource;
	private String loginType;
	private String appId;
	private TokenListener listener;

	ThirdPartyLoginListener(MiguAuthClient host, String appKey, String openIdSource, String loginType, String appId, TokenListener listener) {
		this.host = host;
		this.appKey = appKey;
		this.openIdSource = openIdSource;
		this.loginType = loginType;
		this.appId = appId;
		this.listener = listener;
	}

	@Override
	public final void onCancel(Platform platform, int i) {
		// The cancel broadcast is sent only for the user-info action, but the failure result below
		// always reaches the listener.
		if(i == Platform.ACTION_USER_INFOR){
			LogUtil.info("doThirdLogin ", platform.getName() + " Login onCancel ...");
			LoginResultBuilder.sendUnionAuthBroadcast(host.context, loginType, null, 102303, "授权取消");
		}
		JSONObject jsonObj = LoginResultBuilder.resultJson(102303, "授权失败");
		listener.onGetTokenComplete(jsonObj);
	}

	@Override
	public final void onComplete(Platform platform, int i, HashMap<String, Object> mHashMap) {
		if(i == Platform.ACTION_USER_INFOR){
			PlatformDb db =platform.getDb();// 获取数据库
			// The platform's user id is passed as the openId.
			String openId = db.getUserId();
			String accessToken = db.getToken();
			host.getAccessTokenByThirdLogin(appKey, openIdSource, openId, accessToken, loginType, appId, listener);
		}else{
			// Completion of any other action still counts as a failed login.
			JSONObject jsonObj = LoginResultBuilder.resultJson(102303, "授权失败");
			listener.onGetTokenComplete(jsonObj);
		}
	}

	@Override
	public final void onError(Platform platform, int i, Throwable throwable) {
		// As with cancel, only the user-info action broadcasts; the failure result is always
		// reported.
		if(i == Platform.ACTION_USER_INFOR){
			LogUtil.info("doThirdLogin ", platform.getName() + " Login onError ...");
			LoginResultBuilder.sendUnionAuthBroadcast(host.context, loginType, null, 102303, "授权取消");
		}
		JSONObject jsonObj = LoginResultBuilder.resultJson(102303, "授权失败");
		listener.onGetTokenComplete(jsonObj);
	}

}
