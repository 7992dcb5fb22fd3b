package com.cmcc.migusso.sdk.common;

import android.app.Activity;

import org.json.JSONObject;

/** Set by the host app with MiguAuthClient.setThirdAuthn: its own third-party login buttons on the login screen. */
public interface ThirdEventListener {
	/** A third-party login ended with this token; returns what TokenProcess.parseToken would. */
	JSONObject onThirdLoginComplete(String token, String thirdType, String openId, String extra);

	/** The host's login button with this id was pressed on the given screen. */
	void onCallBack(int id, Activity activity);
}
