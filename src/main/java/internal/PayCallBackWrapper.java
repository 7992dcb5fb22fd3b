package internal;

import com.cmcc.migupaysdk.pay.PhonePayConfirm;
import com.zendarel.sdk.api.CallBack;

/** Hands the payment's answer to the confirm's current callback: data is the status code. */
public class PayCallBackWrapper implements CallBack.IPayCallback {
	private final PhonePayConfirm confirm;

	public PayCallBackWrapper(PhonePayConfirm confirm) {
		this.confirm = confirm;
	}

	public void onResult(int resultCode, String statusCode, String message) {
		PhonePayConfirm.getCallBack(confirm).onCallBack(resultCode, statusCode, message);
	}
}
