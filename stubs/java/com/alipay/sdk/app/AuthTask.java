// Stand-in (stubs/): Alipay's authorization on a device with no Alipay app. It authorizes the account that
// signIn put on the "device" and answers with an auth code the local Alipay gateway stand-in exchanges.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
	private static String userId;

	public AuthTask(Activity activity) {
	}

	public static synchronized void signIn(String alipayUserId) {
		userId = alipayUserId;
	}

	public static synchronized void signOut() {
		userId = null;
	}

	/** resultStatus 9000 with result "…&auth_code=…" for the signed-in account, 6001 (cancelled) without one. */
	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		String user;
		synchronized (AuthTask.class) {
			user = userId;
		}
		if (user == null) {
			result.put("resultStatus", "6001");
			return result;
		}
		result.put("resultStatus", "9000");
		result.put("result", "success=true&result_code=200&auth_code=ac_" + user);
		return result;
	}
}
