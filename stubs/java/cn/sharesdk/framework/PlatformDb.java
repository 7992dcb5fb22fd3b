// Stand-in (stubs/): ShareSDK's record of the account a platform authorized.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String token;

	void set(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
