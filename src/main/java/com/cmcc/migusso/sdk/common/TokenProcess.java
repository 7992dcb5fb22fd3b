package com.cmcc.migusso.sdk.common;

import org.json.JSONObject;

/**
 * Set by the host app with MiguAuthClient.setTokenProcess: the sign-in screens hand it the token of a login,
 * let it check the token with its own server, and tell it how the login ended.
 */
public interface TokenProcess {
	/** Checks the token with the host's server; the result has resultCode 102000 when the login is accepted. */
	JSONObject parseToken(String token);

	/** The login ended with this result. */
	void afterLogin(JSONObject result);

	/** The user left the login; {@code true} when a screen was closed by the user. */
	void loginCancel(boolean cancelled);
}
