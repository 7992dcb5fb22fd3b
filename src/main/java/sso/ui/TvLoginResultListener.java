/*
 * Maps the TV-login response to QR-login messages: 1 with a success text for code 102000, 2 with a
 * failure text otherwise.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;

import org.json.JSONObject;

final public class TvLoginResultListener implements com.cmcc.migusso.sdk.auth.TokenListener {
	private QRCodeScanLoginActivity activity;

	public TvLoginResultListener(QRCodeScanLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onGetTokenComplete(JSONObject jsonObject) {
		if (null == jsonObject) {
			QRCodeScanLoginActivity.sendMessage(activity, 2,
					"TV端登录失败");
		} else {
			int code = jsonObject.optInt("resultCode", -1);
			switch (code) {
				case 102000:
					// TV端登录成功
					QRCodeScanLoginActivity.sendMessage(activity, 1,
							"TV端登录成功");
					break;
				default:
					// The code is embedded in the text; a missing resultCode shows as "(-1)".
					QRCodeScanLoginActivity.sendMessage(activity, 2,
							String.format("服务器开小差了，请稍后再试(%d)", code));
					break;
			}
		}
	}
}
