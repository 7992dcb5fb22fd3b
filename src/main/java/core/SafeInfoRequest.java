package core;

import internal.ApiRequest;
import internal.ResponseCallback;

/** The security settings of a user (20015): password set, payment without password and its amounts. */
public class SafeInfoRequest {
	private final ApiRequest api;

	public SafeInfoRequest(String tag) {
		api = new ApiRequest(tag, "20015");
	}

	public String buildParams(String idValue) {
		ApiRequest.Body body = new ApiRequest.Body("20015");
		body.putEncrypted("idValue", idValue);
		return body.toString();
	}

	public void sendRequest(String params, ResponseCallback callback) {
		api.send("/query/querySafeInfo.do", params, callback);
	}
}
