// Stand-in (stubs/): ShareSDK's registry of platforms. signIn/signOut put a platform account on the "device"
// (what logging in to the QQ/WeChat/Weibo app would do); tests and the start command's user call them.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static final Map<String, String[]> ACCOUNTS = new HashMap<String, String[]>();
	private static final Map<String, HashMap<String, Object>> DEV_INFO = new HashMap<String, HashMap<String, Object>>();

	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}

	/** The app's registration with the platform (app id, key, …). */
	public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
		DEV_INFO.put(name, info);
	}

	public static synchronized void signIn(String name, String userId, String accessToken) {
		ACCOUNTS.put(name, new String[] {userId, accessToken});
	}

	public static synchronized void signOut(String name) {
		ACCOUNTS.remove(name);
	}

	static synchronized String[] account(String name) {
		return ACCOUNTS.get(name);
	}
}
