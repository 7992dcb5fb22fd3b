/*
 * Holds a QR-login activity and finishes it when run, so the close can be posted or scheduled.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;

final public class ActivityFinishRunnable implements Runnable {
	private QRCodeScanLoginActivity activity;

	public ActivityFinishRunnable(QRCodeScanLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		activity.finish();
	}
}
