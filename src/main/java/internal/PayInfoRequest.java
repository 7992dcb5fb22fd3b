package internal;

/** Asks the pay channels and discounts (propertyList) for a pay type: "pay", "recharge" or "repayment" (20006). */
public class PayInfoRequest {
	private final ApiRequest api;

	public PayInfoRequest(String tag) {
		api = new ApiRequest(tag, "20006");
	}

	public String buildParams(String payType) {
		AppConfig config = AppConfig.getInstance();
		ApiRequest.Body body = new ApiRequest.Body("20006");
		body.put("payType", payType);
		body.put("companyId", config.companyId);
		body.put("productId", config.productId);
		return body.toString();
	}

	public String getPayInfo(String payType) {
		return buildParams(payType);
	}

	public void send(String params, ResponseCallback callback) {
		api.send("/query/queryPayInfo.do", params, callback);
	}

	public void request(String params, ResponseCallback callback) {
		send(params, callback);
	}
}
