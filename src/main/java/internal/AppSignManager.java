package internal;

import com.cmcc.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the pay server's signed WeChat order (JSON) into WeChat's pay request and sends it. */
public class AppSignManager {
	private static final AppSignManager INSTANCE = new AppSignManager();

	public static AppSignManager getInstance() {
		return INSTANCE;
	}

	public boolean sendPayRequest(IWXAPI api, String signedOrder) {
		try {
			JSONObject json = new JSONObject(signedOrder);
			PayReq req = new PayReq();
			req.appId = json.optString("appid");
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.packageValue = json.optString("package");
			req.sign = json.optString("sign");
			return api.sendReq(req);
		} catch (JSONException e) {
			LogUtil.error("AppSignManager", "bad WeChat order: " + signedOrder, e);
			return false;
		}
	}
}
