package com.cmcc.migusso.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings shared with a host sign-in app ("hostappid"): read from the SDK's shared settings file. */
public final class SPContentHelper {
	private static SharedPreferences prefs;

	private SPContentHelper() {
	}

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("migusso_host", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs == null ? defValue : prefs.getString(key, defValue);
	}
}
