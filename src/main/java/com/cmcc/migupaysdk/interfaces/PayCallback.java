package com.cmcc.migupaysdk.interfaces;

import org.json.JSONObject;

/** The host's receiver of a pay result: returnCode, returnMsg and the order fields. */
public interface PayCallback {
	void payCallback(JSONObject result);
}
