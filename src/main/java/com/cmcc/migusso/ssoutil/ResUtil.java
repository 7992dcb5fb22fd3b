package com.cmcc.migusso.ssoutil;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cmcc.util.LogUtil;

import java.io.InputStream;

/** Sizes and the SDK's pictures kept in assets. */
public final class ResUtil {
	private ResUtil() {
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The picture assets/{name}.png, or null when there is none. */
	public static Drawable getDrawableFromAsserts(Context context, String name) {
		if (name == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(name + ".png");
			return Drawable.createFromStream(in, name);
		} catch (Exception e) {
			LogUtil.error("asset " + name + " not found");
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
