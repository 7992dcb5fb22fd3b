package com.cmcc.migusso.ssoutil;

import android.content.Context;
import android.content.SharedPreferences;

/** The sign-in SDK's stored settings (one SharedPreferences file). */
public final class SpUtils {
	private static final String NAME = "migusso_sp";

	private SpUtils() {
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save2Sp(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void save2Sp(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static String get4Sp(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static long get4Sp(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}
}
