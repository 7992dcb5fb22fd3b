/*
 * Scanner view whose viewfinder comes from the owning QRCodeScanActivity rather than being built
 * by the view itself.
 */
package sso.ui;

import android.content.Context;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.camera.ZXingScannerView;

import me.dm7.barcodescanner.core.IViewFinder;

final public class QRCodeScannerView extends ZXingScannerView {
	private QRCodeScanActivity activity;

	public QRCodeScannerView(QRCodeScanActivity activity, Context context) {
		super(context);
		this.activity = activity;
		// Assigned again after the activity field is set, because createViewFinder reads that
		// field; any call made during super() would see it still null.
		viewFinderView = createViewFinder(context);
	}

	@Override
	protected final IViewFinder createViewFinder(Context context) {
		return QRCodeScanActivity.getViewFinder(activity);
	}

}
