/*
 * Maps a QR scan token response to handler messages. Null and five listed codes give 2, 102000
 * gives 4, and every other code gives 3 with resultString attached.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;

import org.json.JSONObject;

final public class QRCodeScanResultListener implements com.cmcc.migusso.sdk.auth.TokenListener {
	private QRCodeScanActivity activity;

	public QRCodeScanResultListener(QRCodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onGetTokenComplete(JSONObject jsonObject) {
		if (null == jsonObject) {
			QRCodeScanActivity.getHandler(activity).obtainMessage(2).sendToTarget();
		} else {
			// A missing resultCode becomes -1, which falls to the default case and message 3.
			int code = jsonObject.optInt("resultCode", -1);
			switch (code) {
				case 102220:
				case 102221:
				case 102222:
				case 102102:
				case 102101:
					// Unlike QRCodeTokenListener, there is no null check on the handler here.
					QRCodeScanActivity.getHandler(activity).obtainMessage(2).sendToTarget();
					break;
				case 102000:
					QRCodeScanActivity.getHandler(activity).obtainMessage(4)
							.sendToTarget();
					break;
				default:
					QRCodeScanActivity.getHandler(activity)
							.obtainMessage(3, jsonObject.optString("resultString"))
							.sendToTarget();
					break;
			}
		}
	}
}
