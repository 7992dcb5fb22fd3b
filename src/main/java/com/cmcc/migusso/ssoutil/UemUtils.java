package com.cmcc.migusso.ssoutil;

import android.content.Context;

import com.cmcc.util.LogUtil;
import com.zendarel.uem.statistics.event.EventAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the sign-in SDK's actions to the analytics SDK as events: each client command (from actionStart to
 * actionEnd), third-party logins and failed code checks on the screens.
 */
public final class UemUtils {

	public enum AccountType {
		QQ, WECHAT, WEIBO
	}

	public enum LoginType {
		THIRDLOGIN
	}

	public enum ResultCode {
		SUCCESS, FAIL
	}

	public enum SMSResult {
		SUCCESS, FAIL
	}

	private static int commandId;
	private static String account;
	private static String accountType;
	private static long startTime;

	private UemUtils() {
	}

	/** A client command starts; the next actionEnd reports it. */
	public static synchronized void actionStart(int command, String openId, String openIdType) {
		commandId = command;
		account = openId;
		accountType = openIdType;
		startTime = System.currentTimeMillis();
	}

	/** The running client command ended with this result. */
	public static synchronized void actionEnd(Context context, JSONObject result) {
		if (startTime == 0L) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("command", String.valueOf(commandId));
		params.put("account", account);
		params.put("accountType", accountType);
		params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
		params.put("resultCode", result == null ? "" : result.optString("resultCode"));
		startTime = 0L;
		onEvent(context, "sso_command", params);
	}

	public static void actionLogin(Context context, String account, LoginType loginType, AccountType accountType,
			long start, long end, JSONObject result) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("loginType", loginType.name());
		params.put("accountType", accountType.name());
		params.put("duration", String.valueOf(end - start));
		params.put("resultCode", result == null ? "" : result.optString("resultCode"));
		onEvent(context, "sso_login", params);
	}

	public static void actionAuth(Context context, String phone, long start, long end, SMSResult smsResult,
			ResultCode resultCode, String message) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", phone);
		params.put("duration", String.valueOf(end - start));
		params.put("smsResult", smsResult.name());
		params.put("resultCode", resultCode.name());
		params.put("message", message);
		onEvent(context, "sso_auth", params);
	}

	private static void onEvent(Context context, String event, Map<String, String> params) {
		if (context == null) {
			return;
		}
		try {
			EventAction.onEvent(event, params, context.getApplicationContext());
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
	}
}
