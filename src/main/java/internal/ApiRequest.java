package internal;

import com.cmcc.util.LogUtil;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pay server request: its log tag and 5-digit service code, the path under {@link AppConfig#urlPayRoot}
 * and the builders of the request bodies the screens send (see {@link RequestEncoder}).
 */
public class ApiRequest {
	private final String tag;
	private final String code;

	public ApiRequest(String tag, String code) {
		this.tag = tag;
		this.code = code;
	}

	/** Sends the body to the path under the pay root; failures to send reach the callback as S002. */
	public void send(String path, String params, ResponseCallback callback) {
		try {
			HttpClient.post(params, AppConfig.getInstance().urlPayRoot + path, Integer.parseInt(code), callback);
		} catch (Exception e) {
			LogUtil.error(tag, e.getLocalizedMessage(), e);
			callback.onFailure("S002", "网络异常，请稍后重试~");
		}
	}

	public void post(String path, String params, ResponseCallback callback) {
		send(path, params, callback);
	}

	public void sendRequest(String path, String params, ResponseCallback callback) {
		send(path, params, callback);
	}

	/** Asks the state of an asset (20010). */
	public void send(String idValue, int buyStatus, String bankCode, ResponseCallback callback) {
		Body body = new Body(code);
		body.putEncrypted("idValue", idValue);
		body.put("buyStatus", buyStatus);
		body.put("bankCode", bankCode);
		send("/query/queryPayStatus.do", body.toString(), callback);
	}

	/** The coin balance of the cashier's user (20032). */
	public String buildParams(String token) {
		Body body = new Body(code);
		body.putEncrypted("token", token);
		body.put("passId", AppConfig.getInstance().passId);
		return body.toString();
	}

	/** A pre-order (20027) that hands back a transaction code and its key. */
	public String buildParams(String idValue, String payItemType) {
		Body body = new Body(code);
		body.putEncrypted("idValue", idValue);
		body.put("idType", AppConfig.getInstance().idType);
		body.put("payItemType", payItemType);
		return body.toString();
	}

	public String buildPreOrderParams(String idValue, String payItemType) {
		return buildParams(idValue, payItemType);
	}

	/** Ends or asks a third-party contract (20012). */
	public void requestContract(String bankCode, String transactionCode, String idValue, String privateKey,
			ResponseCallback callback) {
		Body body = new Body(code);
		body.put("bankCode", bankCode);
		body.putEncrypted("idValue", idValue);
		body.putSigned(transactionCode, privateKey);
		send("/user/unsignContract.do", body.toString(), callback);
	}

	/** Asks the state of a credit order (20012). */
	public void queryTransaction(String orderId, String transactionCode, String creditToken, String privateKey,
			ResponseCallback callback) {
		Body body = new Body(code);
		body.put("orderId", orderId);
		body.putEncrypted("creditToken", creditToken);
		body.putSigned(transactionCode, privateKey);
		send("/query/queryTransaction.do", body.toString(), callback);
	}

	/** A recharge (20016) of rechargeFee yuan through a channel; a card recharge also carries the card. */
	public static String buildRechargeParams(String transactionCode, int rechargeFee, String idValue, String channelCode,
			String cardNumber, String cardPassword, String privateKey) {
		Body body = new Body("20016");
		body.putEncrypted("idValue", idValue);
		body.put("amount", rechargeFee);
		body.put("channelCode", channelCode);
		body.putEncrypted("cardNumber", cardNumber);
		body.putEncrypted("cardPassword", cardPassword);
		body.putSigned(transactionCode, privateKey);
		return body.toString();
	}

	/** A credit repayment (20014). */
	public static String buildRepaymentParams(String transactionCode, String idValue, String amount, String channelCode,
			String privateKey) {
		Body body = new Body("20014");
		body.putEncrypted("idValue", idValue);
		body.put("amount", amount);
		body.put("channelCode", channelCode);
		body.putSigned(transactionCode, privateKey);
		return body.toString();
	}

	public static String encryptParam(String value, String key, String serviceCode) {
		return RequestEncoder.encrypt(value, key);
	}

	public static String encodeValue(String value, String key, String serviceCode) {
		return encryptParam(value, key, serviceCode);
	}

	public static String encodeIdValue(String value, String key, String serviceCode) {
		return encryptParam(value, key, serviceCode);
	}

	/** SHA-256 of the transaction code and its key, in hex: proves the order without sending the key. */
	public static String sign(String transactionCode, String privateKey) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest((transactionCode + privateKey).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Business data of one request under a fresh request id; {@link #toString()} gives the encoded body. */
	public static final class Body {
		private final String serviceCode;
		private final String key = DialogUtil.createRequestId();
		private final JSONObject data = new JSONObject();

		public Body(String serviceCode) {
			this.serviceCode = serviceCode;
		}

		public Body put(String name, Object value) {
			try {
				data.put(name, value);
			} catch (JSONException e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
			return this;
		}

		public Body putEncrypted(String name, String value) {
			return put(name, RequestEncoder.encrypt(value, key));
		}

		public Body putSigned(String transactionCode, String privateKey) {
			put("transactionCode", transactionCode);
			return put("sign", sign(transactionCode, privateKey));
		}

		@Override
		public String toString() {
			try {
				return RequestEncoder.encode(key, serviceCode, data);
			} catch (JSONException e) {
				return "";
			}
		}
	}
}
