package com.cmcc.migusso.sdk.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import sso.ui.ScanResultRunnable;

/**
 * Scanner that decodes the preview frames as QR codes with zxing and hands the first result to
 * resultHandler on the main thread (sso.ui.ScanResultRunnable).
 */
public class ZXingScannerView extends BarcodeScannerView {

	public interface ResultHandler {
		void handleResult(Result result);
	}

	public ResultHandler resultHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	public ZXingScannerView(Context context) {
		this(context, null);
	}

	public ZXingScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
	}

	public static ResultHandler getResultHandler(ZXingScannerView view) {
		return view.resultHandler;
	}

	public static void clearResultHandler(ZXingScannerView view) {
		view.resultHandler = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (resultHandler == null || data == null) {
			return;
		}
		Result result = null;
		try {
			Camera.Size size = camera.getParameters().getPreviewSize();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} catch (RuntimeException e) {
			// camera released while decoding
		} finally {
			reader.reset();
		}
		if (result != null) {
			new Handler(Looper.getMainLooper()).post(new ScanResultRunnable(this, result));
		} else {
			camera.setOneShotPreviewCallback(this);
		}
	}
}
