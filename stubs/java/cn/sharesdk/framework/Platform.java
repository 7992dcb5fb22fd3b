// Stand-in (stubs/): a ShareSDK platform (QQ, WeChat, Weibo) on a device with no such app: it authorizes the
// account that ShareSDK.signIn put on the "device" for it, and answers through the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean authorized;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether the platform's app is installed: here, whether an account was signed in for it. */
	public boolean isClientValid() {
		return ShareSDK.account(name) != null;
	}

	public boolean isAuthValid() {
		return authorized;
	}

	public void removeAccount(boolean removeCookie) {
		authorized = false;
		db.set(null, null);
	}

	public void SSOSetting(boolean disabled) {
	}

	/** Authorizes the signed-in account and reports its user info, or an error when there is none. */
	public void showUser(String account) {
		String[] user = ShareSDK.account(name);
		if (listener == null) {
			return;
		}
		if (user == null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " is not installed"));
			return;
		}
		db.set(user[0], user[1]);
		authorized = true;
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("userID", user[0]);
		listener.onComplete(this, ACTION_USER_INFOR, info);
	}
}
