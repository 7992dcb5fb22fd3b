package internal;

import org.json.JSONObject;

/** Receives one pay server answer on the main thread: returnCode 0000, or another code with its message. */
public interface ResponseCallback {
	void onSuccess(JSONObject response);

	void onFailure(String returnCode, String returnMsg);
}
