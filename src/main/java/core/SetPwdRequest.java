package core;

import android.content.Context;

import internal.ApiRequest;
import internal.ResponseCallback;

import org.json.JSONObject;

/** Changes the pay password (20008), proved by an SMS code or the old password. */
public class SetPwdRequest {
	public ResponseCallback callback;
	public ResponseHandler responseHandler;

	public SetPwdRequest(Context context, String tag) {
	}

	public String buildParams(String transactionCode, String smsCode, String oldPassword, String newPassword,
			String privateKey) {
		ApiRequest.Body body = new ApiRequest.Body("20008");
		body.putEncrypted("verifyCode", smsCode);
		body.putEncrypted("oldPassword", oldPassword);
		body.putEncrypted("password", newPassword);
		body.putSigned(transactionCode, privateKey);
		return body.toString();
	}

	/** Hands the server's answer to callback. */
	public final class ResponseHandler implements ResponseCallback {
		public ResponseHandler(byte unused) {
		}

		public void onSuccess(JSONObject response) {
			callback.onSuccess(response);
		}

		public void onFailure(String returnCode, String returnMsg) {
			callback.onFailure(returnCode, returnMsg);
		}
	}
}
