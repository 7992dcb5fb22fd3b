package internal;

import com.cmcc.util.AESUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body of the pay server: the service code, the request id and the business data encrypted with the
 * request id as AES key. Single fields inside the data (ids, passwords) are encrypted the same way first.
 */
public class RequestEncoder {

	public static String encode(String key, String serviceCode, JSONObject busiData) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("serviceCode", serviceCode);
		body.put("requestId", key);
		body.put("busiData", encrypt(busiData.toString(), key));
		return body.toString();
	}

	public static String encrypt(String value, String key) {
		try {
			return AESUtil.encryptSso(value == null ? "" : value, key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
