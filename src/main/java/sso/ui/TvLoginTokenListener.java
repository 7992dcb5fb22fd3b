/*
 * Handles the first step of TV login: it validates the token response, then passes the token to
 * loginWithQrcode with the stored appId and appKey. TvLoginResultListener handles the step that
 * follows.
 */
package sso.ui;

import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

final public class TvLoginTokenListener implements com.cmcc.migusso.sdk.auth.TokenListener {
	private QRCodeScanLoginActivity activity;
	private String appId, appKey;

	public TvLoginTokenListener(QRCodeScanLoginActivity activity, String appId, String appKey) {
		this.activity = activity;
		this.appId = appId;
		this.appKey = appKey;
	}

	@Override
	final public void onGetTokenComplete(JSONObject jsonObject) {
		if (null == jsonObject) {
			QRCodeScanLoginActivity.sendMessage(activity, 2,
					"TV端登录失败");
		} else {
			int code = jsonObject.optInt("resultCode", -1);
			switch (code) {
				// These two codes send message 4 with the server's resultString, whether or not a
				// token is present.
				case 102102:
				case 102101:
					QRCodeScanLoginActivity.sendMessage(activity, 4,
							jsonObject.optString("resultString"));
					break;
				default:
					String token = "";
					LogUtil.debug("resultCode=" + code);
					token = jsonObject.optString("token");
					// An empty token fails with the fixed text whatever the code, so a token is
					// checked before the code.
					if (!TextUtils.isEmpty(token)) {
						// Only code 102000 with a non-empty token goes on to loginWithQrcode; any
						// other code reports message 2 with the code in the text.
						switch (code) {
							case 102000:
								// TV端登录接口成功
								QRCodeScanLoginActivity.loginWithQrcode(activity, appId, appKey, token);
								break;
							default:
								QRCodeScanLoginActivity.sendMessage(activity,
										2,
										String.format("服务器开小差了，请稍后再试(%d)", code));
								break;
						}
					} else {
						QRCodeScanLoginActivity.sendMessage(activity, 2,
								"TV端登录失败");
					}
					break;
			}
		}
	}
}
