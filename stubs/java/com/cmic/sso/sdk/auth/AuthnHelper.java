// Stand-in (stubs/): the operator one-tap login SDK. No operator token is ever available here, so it answers
// resultCode 200006 and the sign-in SDK goes its own way.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public class AuthnHelper {
	private static AuthnHelper instance;

	public static synchronized AuthnHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AuthnHelper();
		}
		return instance;
	}

	public void init(String appId, String appKey) {
	}

	public void getTokenImp(int type, String authType, TokenListener listener) {
		JSONObject result = new JSONObject();
		try {
			result.put("resultCode", 200006);
			result.put("resultDesc", "no operator token");
		} catch (Exception ignored) {
		}
		listener.onGetTokenComplete(result);
	}

	public void clearChache() {
	}
}
