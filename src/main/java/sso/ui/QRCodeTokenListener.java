/*
 * Reports a QR token response as message 1 whose Boolean object is true only for resultCode
 * 102000. A null response reports false.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;

import org.json.JSONObject;

final public class QRCodeTokenListener implements com.cmcc.migusso.sdk.auth.TokenListener {
	private QRCodeScanActivity activity;

	public QRCodeTokenListener(QRCodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onGetTokenComplete(JSONObject jsonObject) {
		if (null == jsonObject) {
			// If the handler is null, the result is dropped.
			if (QRCodeScanActivity.getHandler(activity) != null)
				QRCodeScanActivity.getHandler(activity)
						.obtainMessage(1, false).sendToTarget();
		} else {
			int code = jsonObject.optInt("resultCode", -1);
			if (QRCodeScanActivity.getHandler(activity) != null)
				QRCodeScanActivity
						.getHandler(activity)
						.obtainMessage(1,
								102000 == code ? true : false).sendToTarget();
		}
	}
}
