package internal;

import android.content.Context;

/** A coin payment (20001) of the current order with the pay password. */
public class PayRequest {
	private final ApiRequest api;

	public PayRequest(Context context, String tag) {
		api = new ApiRequest(tag, "20001");
	}

	public String buildParams(int payItemType, String bankCode, String payType, String password) {
		AppConfig config = AppConfig.getInstance();
		ApiRequest.Body body = new ApiRequest.Body("20001");
		body.putEncrypted("idValue", config.idValue);
		body.put("payItemType", payItemType);
		body.put("bankCode", bankCode);
		body.put("payType", payType);
		body.putEncrypted("password", password);
		body.put("transactionCode", config.transactionCode);
		body.put("totalPrice", config.totalPrice);
		return body.toString();
	}

	public void sendRequest(String params, ResponseCallback callback) {
		api.send("/pay/miguMoneyPay.do", params, callback);
	}

	public void send(String params, ResponseCallback callback) {
		sendRequest(params, callback);
	}
}
