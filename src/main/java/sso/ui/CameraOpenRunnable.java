/*
 * Opens the camera with the given id on whatever thread runs this, then posts a
 * CameraPreviewRunnable to the main looper so the view work happens on the UI thread.
 */
package sso.ui;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import me.dm7.barcodescanner.core.CameraUtils;

public final class CameraOpenRunnable implements Runnable {
    final CameraHandlerThread handlerThread;
    final int cameraId;

    public CameraOpenRunnable(CameraHandlerThread handlerThread, int cameraId) {
        this.handlerThread = handlerThread;
        this.cameraId = cameraId;
    }

    @Override
    public final void run() {
        Camera camera = CameraUtils.getCameraInstance(this.cameraId);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new CameraPreviewRunnable(this, camera));
    }

}
