/*
 * Timer task that advances the scanner's auto-zoom by one step on each run.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;

import java.util.TimerTask;

final public class ScanTimeoutTask extends TimerTask {
	private QRCodeScanActivity activity;

	public ScanTimeoutTask(QRCodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void run() {
		// Runs on the Timer's thread, not the UI thread. ZoomToggleListener cancels the timer to
		// stop these steps.
		QRCodeScanActivity.stepAutoZoom(activity);
	}
}
