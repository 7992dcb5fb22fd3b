package internal;

import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.zendarel.sdk.api.CallBack;

/** The one-key phone-bill payment's answer: 0000 on result code 0, else S009 with the SDK's message. */
public class PayCallBackImpl implements CallBack.IPayCallback {
	private final PhonePayUtil util;

	public PayCallBackImpl(PhonePayUtil util) {
		this.util = util;
	}

	public void onResult(int resultCode, String statusCode, String message) {
		if (PhonePayUtil.getPayDialog(util) != null) {
			PhonePayUtil.getPayDialog(util).dismiss();
		}
		DialogUtil.handlePayResult(PhonePayUtil.getContext(util), null, resultCode == 0 ? "0000" : "S009",
				resultCode == 0 ? "支付成功" : message, "HF", statusCode, "PhonePayUtil");
	}
}
