/*
 * Runs the Alipay authorization and turns its outcome into a login. It calls the SDK with the auth
 * string, pulls auth_code out of the result, exchanges it via AlipayAuthHelper.buildTokenQuery,
 * and hands access_token and user_id to MiguAuthClient.getAccessTokenByThirdLogin. Every failure
 * path reports 102303 to the listener and sends a union-auth broadcast with type "16".
 */
package sso.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.cmcc.migusso.sdk.auth.TokenListener;

import java.util.Map;

import org.json.JSONObject;

final class AlipayAuthRunnable implements Runnable {

	private MiguAuthClient           host;
	private Activity             activity;
	private String               orderInfo;
	private String               appKey;
	private String               openIdSource;
	private TokenListener listener;

	AlipayAuthRunnable(MiguAuthClient host,
			Activity activity, String authInfo, String appKey, String openIdSource,
			TokenListener listener) {
		this.host = host;
		this.activity = activity;
		this.orderInfo = authInfo;
		this.appKey = appKey;
		this.openIdSource = openIdSource;
		this.listener = listener;
	}

	@Override
	public final void run() {
		AuthTask alipay = new AuthTask(this.activity);
		Map<String, String> authResult = alipay.authV2(orderInfo, true);
		// Only status "9000" counts as success; any other status falls through to the failure
		// report at the end.
		if ("9000".equals(authResult.get("resultStatus"))) {
            String result = authResult.get("result");
            // The result is '&'-separated "key=value" nodes; the last node starting with auth_code
            // wins and keeps the text after its first '='. For "success=true&auth_code=abc" this
            // gives "abc"; with no such node the code stays "".
            String[] nodes = result.split("&");
            String auth_code = "";
            for (int i = 0; i < nodes.length; i++) {
                if(nodes[i].startsWith("auth_code")){
                    auth_code = nodes[i].substring(nodes[i].indexOf("=") + 1);
                }
            }
            String tokenResult = AlipayAuthHelper.buildTokenQuery(auth_code);
            // Null or empty means the gateway call failed or returned non-200.
            if(TextUtils.isEmpty(tokenResult)){
                JSONObject jsonObj = LoginResultBuilder.resultJson(102303, "授权失败");
                listener.onGetTokenComplete(jsonObj);
                LoginResultBuilder.sendUnionAuthBroadcast(host.context, "16", null, 102303, "授权取消");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(tokenResult);
                // A missing response object leaves tokenResponse null, so the next line throws and
                // the catch sends control to the failure report below.
                JSONObject tokenResponse = jsonObject.optJSONObject("alipay_system_oauth_token_response");
                String accessToken = tokenResponse.optString("access_token");
                String userId = tokenResponse.optString("user_id");
                String loginType = "ALIPAY";
                String connectId = AlipayAuthHelper.getAppId();
                host.getAccessTokenByThirdLogin(this.appKey, this.openIdSource, userId, accessToken, loginType, connectId, this.listener);
                // Returning here skips the failure report; the login result reaches the listener
                // through getAccessTokenByThirdLogin.
                return;
            } catch (Exception e) {
                // 解析失败时走下方的授权失败处理
            }
		}
        JSONObject jsonObj = LoginResultBuilder.resultJson(102303, "授权失败");
        listener.onGetTokenComplete(jsonObj);
        LoginResultBuilder.sendUnionAuthBroadcast(host.context, "16", null, 102303, "授权取消");
	}

}
