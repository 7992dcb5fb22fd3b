/*
 * Delivers one decode result: reads the scanner view's result handler and clears it, stops the
 * camera preview, then passes the Result to the handler read. If the handler was already cleared,
 * the preview still stops but no result is delivered.
 */
package sso.ui;

import com.cmcc.migusso.sdk.camera.BarcodeScannerView;
import com.cmcc.migusso.sdk.camera.ZXingScannerView;
import com.google.zxing.Result;

public final class ScanResultRunnable  implements Runnable {
    private ZXingScannerView scannerView;
    private Result result;

    public ScanResultRunnable(ZXingScannerView view, Result result) {
        this.scannerView = view;
        this.result = result;
    }

    @Override
    public final void run() {
        ZXingScannerView.ResultHandler mResultHandler = ZXingScannerView.getResultHandler(this.scannerView);
        ZXingScannerView.clearResultHandler(scannerView);
        // 停止摄像头预览
        BarcodeScannerView barcodeView = this.scannerView;
        if (barcodeView.cameraPreview != null) {
            barcodeView.cameraPreview.stopCameraPreview();
        }
        if(mResultHandler != null) {
            mResultHandler.handleResult(this.result);
        }

    }
}
