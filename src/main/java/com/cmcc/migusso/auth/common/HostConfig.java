package com.cmcc.migusso.auth.common;

import android.text.TextUtils;

/**
 * The sign-in server's addresses. The server's base URL is the setting {@code sso.host.url} (README, "Server
 * settings"); each request kind has its own path under it. Command 33 (MiguAuthClient.setConnectUrl) replaces
 * the login address and the data-SMS port.
 */
public final class HostConfig {
	private static String authPath;
	private static short dataSmsPort = 8090;

	private HostConfig() {
	}

	private static String base() {
		return System.getProperty("sso.host.url", "https://auth.example");
	}

	/** Login requests (UP, DUP, TPL, QRC): the server's default or the one set by command 33. */
	public static synchronized String getAuthPath() {
		return authPath != null ? authPath : base() + "/client/authRequest";
	}

	public static synchronized void setAuthPath(String url, String smsPort) {
		if (!TextUtils.isEmpty(url)) {
			authPath = url;
		}
		if (!TextUtils.isEmpty(smsPort)) {
			try {
				dataSmsPort = Short.parseShort(smsPort.trim());
			} catch (NumberFormatException e) {
				// keeps the port it had
			}
		}
	}

	/** Silent login over the cellular network (WP). */
	public static String getOnlineAuthPath() {
		return base() + "/client/onlineAuth";
	}

	/** Silent login by data SMS (HS). */
	public static String getHsPath() {
		return base() + "/client/hsAuth";
	}

	/** Login with an operator token (SSO). */
	public static String getSsoAuthPath() {
		return base() + "/client/ssoAuth";
	}

	/** The app check (CK). */
	public static String getAppRequestPath() {
		return base() + "/client/appCheck";
	}

	/** Logout (LT). */
	public static String getKsQueryPath() {
		return base() + "/client/ksQuery";
	}

	/** Account requests: codes, register, password, profile, bindings. */
	public static String getUserManagePath() {
		return base() + "/client/userManage";
	}

	/** E-mail account upgrade requests. */
	public static String getUserBindManagerPath() {
		return base() + "/client/userBindManage";
	}

	/** Settings and QR image requests. */
	public static String getFuncManagerPath() {
		return base() + "/client/funcManage";
	}

	/** The user protocol page; the app's source id is appended. */
	public static String getProtocolUrl() {
		return base() + "/protocol?sourceid=";
	}

	/** Where the client's failure logs go. */
	public static String getHostLogBpAdd() {
		return base() + "/client/bpLog";
	}

	/** Data-SMS number for a China Mobile SIM. */
	public static String getCmccDataSmsDest() {
		return System.getProperty("sso.datasms.cmcc", "10658000");
	}

	/** Data-SMS number for another operator's SIM. */
	public static String getOtherDataSmsDest() {
		return System.getProperty("sso.datasms.other", "10655000");
	}

	public static synchronized short getDataSmsPort() {
		return dataSmsPort;
	}
}
