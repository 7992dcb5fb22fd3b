package o;

import android.content.Context;

import internal.ApiRequest;
import internal.ResponseCallback;

import org.json.JSONObject;

/** Asks the pay server to send an SMS code to the phone (20004); type "1" is a password reset. */
public class SmsRequestSender {
	public ResponseCallback callback;
	public ResponseHandler responseHandler;

	public SmsRequestSender(Context context, String tag) {
	}

	public String buildParams(String transactionCode, String msisdn, String type, String privateKey) {
		ApiRequest.Body body = new ApiRequest.Body("20004");
		body.putEncrypted("msisdn", msisdn);
		body.put("type", type);
		body.putSigned(transactionCode, privateKey);
		return body.toString();
	}

	/** Hands the server's answer to callback. */
	public final class ResponseHandler implements ResponseCallback {
		public void onSuccess(JSONObject response) {
			callback.onSuccess(response);
		}

		public void onFailure(String returnCode, String returnMsg) {
			callback.onFailure(returnCode, returnMsg);
		}
	}
}
