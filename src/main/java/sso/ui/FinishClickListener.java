/*
 * Click listener that finishes the QR scan activity.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;

final public class FinishClickListener implements View.OnClickListener {
	private QRCodeScanActivity activity;

	public FinishClickListener(QRCodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		activity.finish();
	}
}
