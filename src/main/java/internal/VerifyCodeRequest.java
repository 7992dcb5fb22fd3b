package internal;

import android.content.Context;

/** Checks an SMS code (type 1) or the pay password (type 3) for an order (20009). */
public class VerifyCodeRequest {
	private final ApiRequest api;

	public VerifyCodeRequest(Context context, String tag) {
		api = new ApiRequest(tag, "20009");
	}

	public String buildParams(String transactionCode, String verifyCode, int type, String password, String privateKey) {
		ApiRequest.Body body = new ApiRequest.Body("20009");
		body.put("type", type);
		body.putEncrypted("verifyCode", verifyCode);
		body.putEncrypted("password", password);
		body.putSigned(transactionCode, privateKey);
		return body.toString();
	}

	public void send(String params, ResponseCallback callback) {
		api.send("/user/verifyCode.do", params, callback);
	}
}
