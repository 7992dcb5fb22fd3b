/*
 * Callback that finishes the QR scan activity when invoked.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

final public class ScanFinishCallback implements ICallBack {
	private QRCodeScanActivity activity;

	public ScanFinishCallback(QRCodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void callback() {
		activity.finish();
	}
}
