package com.cmcc.migupaysdk.unionpay;

import com.cmcc.migupaysdk.interfaces.PayCallback;

import org.json.JSONObject;

/** Starts a payment of the order in params through its bankCode's channel; the result reaches the callback. */
public interface MiguUnionPayApi {
	void specialpay(JSONObject params, PayCallback callback);
}
