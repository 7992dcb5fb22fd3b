// Stand-in (stubs/): a ShareSDK platform (QQ, QZone, WeChat, WeChat Moments, Weibo) on a device with no such app:
// it authorizes the account that ShareSDK.signIn put on the "device" for it, takes shares for that account, and
// answers through the listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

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

	/**
	 * Shares to the signed-in account: onComplete with what was shared (the params' values under their
	 * names), or an error when no account is on the "device" for this platform.
	 */
	public void share(ShareParams params) {
		if (listener == null) {
			return;
		}
		if (ShareSDK.account(name) == null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not installed"));
			return;
		}
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
	}

	/** What one share sends: texts, links and one image (a url, a file path or the image itself). */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageData(Bitmap imageData) {
			values.put("imageData", imageData);
		}
	}
}
