package internal;

import android.content.Context;

import org.json.JSONObject;

/** Sets the first pay password, with payment without password on or off and its amount (20003). */
public class SetPasswordRequest {
	public ResponseCallback callback;
	public SetPasswordListener listener;

	public SetPasswordRequest(Context context, String tag) {
	}

	/** payType "1" turns payment without password on, "2" off; amountIndex is 1-based. */
	public String buildParams(String transactionCode, String payType, String password, String privateKey, int amountIndex) {
		ApiRequest.Body body = new ApiRequest.Body("20003");
		body.put("payType", payType);
		body.putEncrypted("password", password);
		body.put("amountIndex", amountIndex);
		body.putSigned(transactionCode, privateKey);
		return body.toString();
	}

	/** Hands the server's answer to callback. */
	public final class SetPasswordListener implements ResponseCallback {
		public SetPasswordListener(byte unused) {
		}

		public void onSuccess(JSONObject response) {
			callback.onSuccess(response);
		}

		public void onFailure(String returnCode, String returnMsg) {
			callback.onFailure(returnCode, returnMsg);
		}
	}
}
