// Stand-in (stubs/): the operator one-tap SDK's result callback.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
	void onGetTokenComplete(JSONObject result);
}
