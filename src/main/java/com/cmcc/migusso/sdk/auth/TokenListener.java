package com.cmcc.migusso.sdk.auth;

import org.json.JSONObject;

/** Receives the result of a MiguAuthApi call: resultCode 102000 on success, resultString, token, passid, … */
public interface TokenListener {
	void onGetTokenComplete(JSONObject result);
}
