/*
 * Runs on the main thread after the camera is opened: wraps the camera, rebuilds the scanner
 * view's children as preview plus viewfinder, and reapplies the stored flash and autofocus
 * settings. When getWrapper returns null, the view is left unchanged.
 */
package sso.ui;

import android.hardware.Camera;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcc.migusso.sdk.camera.BarcodeScannerView;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;

final class CameraPreviewRunnable implements Runnable {
    private CameraOpenRunnable opener;
    private Camera camera;

    CameraPreviewRunnable(CameraOpenRunnable opener, Camera camera){
        this.opener = opener;
        this.camera = camera;
    }

    @Override
    public final void run() {
        BarcodeScannerView scannerView = this.opener.handlerThread.scannerView;
        scannerView.cameraWrapper = CameraWrapper.getWrapper(camera, this.opener.cameraId);
        if (scannerView.cameraWrapper != null) {
           CameraWrapper mCameraWrapper = scannerView.cameraWrapper;

           // Old children are removed so repeated opens do not stack previews.
           scannerView.removeAllViews();
           scannerView.cameraPreview = new CameraPreview(scannerView.getContext(), mCameraWrapper, scannerView);
           scannerView.cameraPreview.setShouldScaleToFill(scannerView.shouldScaleToFill);
           // Without scale-to-fill, the preview is placed inside an extra RelativeLayout instead
           // of being added directly.
           if (!scannerView.shouldScaleToFill) {
                RelativeLayout relativeLayout = new RelativeLayout(scannerView.getContext());
                relativeLayout.setGravity(17);
                relativeLayout.setBackgroundColor(-16777216);
                relativeLayout.addView(scannerView.cameraPreview);
                scannerView.addView(relativeLayout);
           } else {
                scannerView.addView(scannerView.cameraPreview);
           }
           // The viewfinder is added after the preview so it is the later child and draws above
           // it; a viewfinder that is not a View throws after the preview is already attached.
           if(scannerView.viewFinderView instanceof View) {
                scannerView.addView((View)scannerView.viewFinderView);
                scannerView.viewFinderView.setupViewFinder();
           } else {
                throw new IllegalArgumentException("IViewFinder object returned by \'createViewFinderView()\' should be instance of android.view.View");
           }
           // A null flashState means no stored preference, so the flash is left as it is.
           if(scannerView.flashState != null) {
                scannerView.setFlash(scannerView.flashState.booleanValue());
           }

           scannerView.setAutoFocus(scannerView.autoFocusState);
        }
    }
}
