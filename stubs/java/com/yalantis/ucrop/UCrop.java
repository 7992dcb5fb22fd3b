// Stand-in (stubs/): uCrop's Intent builder (com.yalantis.ucrop.UCrop), which Maven Central does not serve.
// start() opens UCropActivity for a result (the host's manifest declares it, as for the real library); that
// activity writes the crop to the destination Uri and returns it under EXTRA_OUTPUT_URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
	public static final int REQUEST_CROP = 69;
	public static final int RESULT_ERROR = 96;

	public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
	public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
	public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
	public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
	public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

	private final Intent cropIntent = new Intent();
	private final Bundle cropOptionsBundle = new Bundle();

	private UCrop(Uri source, Uri destination) {
		cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
		cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
	}

	public static UCrop of(Uri source, Uri destination) {
		return new UCrop(source, destination);
	}

	public UCrop withAspectRatio(float x, float y) {
		cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
		cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
		return this;
	}

	public UCrop withOptions(Options options) {
		cropOptionsBundle.putAll(options.getOptionBundle());
		return this;
	}

	public Intent getIntent(Context context) {
		cropIntent.setClass(context, UCropActivity.class);
		cropIntent.putExtras(cropOptionsBundle);
		return cropIntent;
	}

	public void start(Activity activity) {
		activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
	}

	/** The look and output settings of the crop screen, carried in the Intent's extras. */
	public static class Options {
		public static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.yalantis.ucrop.CompressionFormatName";
		public static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
		public static final String EXTRA_SHOW_CROP_GRID = "com.yalantis.ucrop.ShowCropGrid";
		public static final String EXTRA_SHOW_CROP_FRAME = "com.yalantis.ucrop.ShowCropFrame";
		public static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";
		public static final String EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";
		public static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.yalantis.ucrop.HideBottomControls";

		private final Bundle optionBundle = new Bundle();

		Bundle getOptionBundle() {
			return optionBundle;
		}

		public void setCompressionFormat(Bitmap.CompressFormat format) {
			optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
		}

		public void setCompressionQuality(int quality) {
			optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
		}

		public void setShowCropGrid(boolean show) {
			optionBundle.putBoolean(EXTRA_SHOW_CROP_GRID, show);
		}

		public void setShowCropFrame(boolean show) {
			optionBundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show);
		}

		public void setCircleDimmedLayer(boolean isCircle) {
			optionBundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, isCircle);
		}

		public void setFreeStyleCropEnabled(boolean enabled) {
			optionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
		}

		public void setHideBottomControls(boolean hide) {
			optionBundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
		}
	}
}
