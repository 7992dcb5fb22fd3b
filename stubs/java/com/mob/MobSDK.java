// Stand-in (stubs/): Mob's SDK start, which registers the app's Mob key; it keeps the key and does nothing else.
package com.mob;

import android.content.Context;

public class MobSDK {
	private static String appKey;

	public static synchronized void init(Context context, String key, String secret) {
		appKey = key;
	}

	public static synchronized String getAppkey() {
		return appKey;
	}
}
