package internal;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyPayActivity;
import com.cmcc.migupaysdk.activity.UnionPayWebActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.unionpay.MiguUnionPayApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * The pay dispatcher behind the cashier. The order (params: bankCode, idValue, transactionCode, totalPrice,
 * returnUrl, ...) is kept in AppConfig with the host's callback. Coins ("MGB") pay with the pay password;
 * the third-party channels ask the pay server for a signed order (20002) and pay it in Alipay ("AP"), WeChat
 * ("WX") or the web pay page ("MO", "10"). The result reaches the callback.
 */
public class UnionPayApiImpl implements MiguUnionPayApi {
	private static final String TAG = "UnionPayApiImpl";
	private final Context context;

	public UnionPayApiImpl(Context context, String alias) {
		this.context = context;
	}

	public void specialpay(JSONObject params, PayCallback callback) {
		final AppConfig config = AppConfig.getInstance();
		config.payCallback = callback;
		config.bankCode = params.optString("bankCode");
		config.idValue = params.optString("idValue", config.idValue);
		config.transactionCode = params.optString("transactionCode", config.transactionCode);
		config.totalPrice = params.optString("totalPrice", config.totalPrice);
		config.returnUrl = params.optString("returnUrl", config.returnUrl);
		config.originId = params.optString("originId", config.originId);
		final String bankCode = config.bankCode;
		if ("MGB".equals(bankCode)) {
			Intent intent = new Intent(context, MiguMoneyPayActivity.class);
			intent.putExtra("miguCount", params.optString("miguCount", config.totalPrice));
			intent.putExtra("noDisCount", params.optInt("noDisCount", 1));
			intent.putExtra("saveMoney", params.optString("saveMoney"));
			context.startActivity(intent);
			return;
		}
		if (!"AP".equals(bankCode) && !"WX".equals(bankCode) && !"MO".equals(bankCode) && !"10".equals(bankCode)) {
			DialogUtil.handlePayResult(context, null, "S004", "输入参数不合法", bankCode, null, TAG);
			return;
		}
		ApiRequest.Body body = new ApiRequest.Body("20002");
		body.putEncrypted("idValue", config.idValue);
		body.put("bankCode", bankCode);
		body.put("transactionCode", config.transactionCode);
		body.put("totalPrice", config.totalPrice);
		new ApiRequest(TAG, "20002").send("/pay/thirdPartyPay.do", body.toString(), new ResponseCallback() {
			public void onSuccess(JSONObject response) {
				payThirdParty(bankCode, response.optString("appSignature"));
			}

			public void onFailure(String returnCode, String returnMsg) {
				DialogUtil.handlePayResult(context, null, returnCode, returnMsg, bankCode, null, TAG);
			}
		});
	}

	private void payThirdParty(final String bankCode, String appSignature) {
		if ("AP".equals(bankCode)) {
			AlipayPayHandler handler = new AlipayPayHandler(context, null, 0) {
				@Override
				public void handleMessage(android.os.Message msg) {
					@SuppressWarnings("unchecked")
					Map<String, String> result = (Map<String, String>) msg.obj;
					String status = result.get("resultStatus");
					if ("9000".equals(status)) {
						DialogUtil.handlePayResult(context, null, "0000", "支付成功", bankCode, status, TAG);
					} else if ("6001".equals(status)) {
						DialogUtil.handlePayResult(context, null, "S001", "用户中途取消", bankCode, status, TAG);
					} else {
						DialogUtil.handlePayResult(context, null, "S009", "订单处理失败", bankCode, status, TAG);
					}
				}
			};
			new Thread(new AlipayPayTask(handler, appSignature)).start();
		} else if ("WX".equals(bankCode)) {
			AppConfig.getInstance().payType = 3;
			AppSignManager.getInstance().sendPayRequest(new WeChatPayHandler(context).api, appSignature);
		} else {
			Intent intent = new Intent(context, UnionPayWebActivity.class);
			intent.putExtra("url", appSignature);
			intent.putExtra("bankCode", bankCode);
			intent.putExtra("returnUrl", AppConfig.getInstance().returnUrl);
			intent.putExtra("intentFrom", 3);
			context.startActivity(intent);
		}
	}
}
