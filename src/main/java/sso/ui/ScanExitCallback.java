/*
 * Callback that finishes the QR scan activity when invoked.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

final public class ScanExitCallback implements ICallBack {
	private QRCodeScanActivity activity;

	public ScanExitCallback(QRCodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void callback() {
		activity.finish();
	}
}
