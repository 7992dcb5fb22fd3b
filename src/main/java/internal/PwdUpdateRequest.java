package internal;

import android.content.Context;

/** Turns payment without password on (type "1", with the pay password) or off ("0") for an amount (20011). */
public class PwdUpdateRequest {
	private final ApiRequest api;

	public PwdUpdateRequest(Context context, String tag) {
		api = new ApiRequest(tag, "20011");
	}

	/** amountIndex is 1-based; -1 keeps the amount the server holds. */
	public String buildParams(String transactionCode, String type, String password, String privateKey, int amountIndex) {
		ApiRequest.Body body = new ApiRequest.Body("20011");
		body.put("type", type);
		body.putEncrypted("password", password);
		body.put("amountIndex", amountIndex);
		body.putSigned(transactionCode, privateKey);
		return body.toString();
	}

	public void sendRequest(String params, ResponseCallback callback) {
		api.send("/user/updateFreePay.do", params, callback);
	}

	public void send(String params, ResponseCallback callback) {
		sendRequest(params, callback);
	}
}
