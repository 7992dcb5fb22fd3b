/*
 * A named HandlerThread that carries the scanner view to open a camera for, and starts itself so
 * its looper is ready once constructed.
 */
package sso.ui;

import android.os.HandlerThread;

import com.cmcc.migusso.sdk.camera.BarcodeScannerView;

/**
 * 打开摄像头操作类
 */
public final class CameraHandlerThread extends HandlerThread {
    BarcodeScannerView scannerView;

    public CameraHandlerThread(BarcodeScannerView scannerView) {
        super("CameraHandlerThread");
        this.scannerView = scannerView;
        start();
    }
}
