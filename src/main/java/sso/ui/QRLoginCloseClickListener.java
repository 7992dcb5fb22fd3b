/*
 * Close button for the QR login activity; it finishes the activity.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;

final public class QRLoginCloseClickListener implements View.OnClickListener {
	private QRCodeScanLoginActivity activity;

	public QRLoginCloseClickListener(QRCodeScanLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		// 结束
		activity.finish();
	}
}
