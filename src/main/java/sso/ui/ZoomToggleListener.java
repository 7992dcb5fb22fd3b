/*
 * Toggles the scanner camera between no zoom and one computed zoom step. It also cancels the
 * auto-zoom timer.
 */
package sso.ui;

import android.hardware.Camera;
import android.view.View;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.util.CommonUtils;

final public class ZoomToggleListener implements View.OnClickListener {
	private QRCodeScanActivity activity;

	public ZoomToggleListener(QRCodeScanActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		// Clicks go on only when CommonUtils.isFastClick() returns true; every other click is
		// ignored.
		if (!CommonUtils.isFastClick()) {
			return;
		}

		// Cancelling the timer stops ScanTimeoutTask's auto-zoom, so the manual zoom is not
		// overridden.
		if (QRCodeScanActivity.getTimer(activity) != null) {
			QRCodeScanActivity.getTimer(activity).cancel();
			QRCodeScanActivity.clearTimer(activity);
		}
		if (QRCodeScanActivity.getCurrentZoom(activity) == 0) {
			// The wrapper comes from the scanner view each time, so a camera opened after an
			// earlier click is picked up. A null wrapper leaves the zoom unchanged.
			activity.cameraWrapper = QRCodeScanActivity.getScannerView(activity).cameraWrapper;
			if (activity.cameraWrapper != null) {
				Camera.Parameters params = activity.cameraWrapper.mCamera.getParameters();
				QRCodeScanActivity.setMaxZoom(activity, params.getMaxZoom());
				// Above the threshold the step uses the min ratio, otherwise the max ratio. The
				// cast truncates: a max zoom of 30 with a ratio of 0.5 gives a step of 15.
				if (QRCodeScanActivity.getMaxZoom(activity) > QRCodeScanActivity.getZoomThreshold(activity))
					QRCodeScanActivity.setZoomStep(activity,
							(int) (QRCodeScanActivity.getMinZoomRatio(activity) * QRCodeScanActivity.getMaxZoom(activity)));
				else
					QRCodeScanActivity.setZoomStep(activity,
							(int) (QRCodeScanActivity.getMaxZoomRatio(activity) * QRCodeScanActivity.getMaxZoom(activity)));
				QRCodeScanActivity.setCameraZoom(activity, QRCodeScanActivity.getZoomStep(activity));
			}
		} else {
			// Any non-zero zoom resets to 0, so repeated clicks alternate.
			QRCodeScanActivity.setCameraZoom(activity, 0);
		}
	}
}
