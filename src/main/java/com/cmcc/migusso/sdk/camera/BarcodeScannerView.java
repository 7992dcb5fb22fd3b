package com.cmcc.migusso.sdk.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

import sso.ui.CameraHandlerThread;

/**
 * Camera preview with a view finder on top. The screen opens the camera on cameraHandlerThread
 * (sso.ui.CameraOpenRunnable), which lays out cameraPreview and viewFinderView here; the frames go
 * to {@link #onPreviewFrame} of the subclass.
 */
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
	public CameraWrapper cameraWrapper;
	public CameraPreview cameraPreview;
	public CameraHandlerThread cameraHandlerThread;
	public IViewFinder viewFinderView;
	public boolean shouldScaleToFill = true;
	public Boolean flashState;
	public boolean autoFocusState = true;
	public boolean laserEnabled = true;

	public BarcodeScannerView(Context context) {
		super(context);
	}

	public BarcodeScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The overlay drawn over the preview; subclasses give their own. */
	protected IViewFinder createViewFinder(Context context) {
		return new ViewFinderView(context);
	}

	/** Sets the torch; before the camera is open the wish is kept and applied on opening. */
	public void setFlash(boolean on) {
		flashState = on;
		if (cameraWrapper != null && CameraUtils.isFlashSupported(cameraWrapper.mCamera)) {
			Camera.Parameters parameters = cameraWrapper.mCamera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			cameraWrapper.mCamera.setParameters(parameters);
		}
	}

	public boolean isFlashOn() {
		if (cameraWrapper != null && CameraUtils.isFlashSupported(cameraWrapper.mCamera)) {
			return Camera.Parameters.FLASH_MODE_TORCH.equals(cameraWrapper.mCamera.getParameters().getFlashMode());
		}
		return flashState != null && flashState;
	}

	public void setAutoFocus(boolean state) {
		autoFocusState = state;
		if (cameraPreview != null) {
			cameraPreview.setAutoFocus(state);
		}
	}
}
