package com.cmcc.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Resolves the SDKs' resources by name, so the SDK code needs no R class of its own. Names are looked up in
 * the package set with {@link #setRjavaPkgName}, or in the host app's own package.
 */
public class ResourceUtil {
	private static String rJavaPkgName;

	public static void setRjavaPkgName(String pkgName) {
		rJavaPkgName = pkgName;
	}

	private static int getIdentifier(Context context, String name, String type) {
		String pkg = TextUtils.isEmpty(rJavaPkgName) ? context.getPackageName() : rJavaPkgName;
		return context.getResources().getIdentifier(name, type, pkg);
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getAnimatorId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static float getDimen(Context context, String name) {
		return context.getResources().getDimension(getIdentifier(context, name, "dimen"));
	}
}
