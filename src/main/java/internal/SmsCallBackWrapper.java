package internal;

import com.cmcc.migupaysdk.payutil.OnCallBack;
import com.zendarel.sdk.api.CallBack;

/** Hands the SMS code's answer on: data is the SMS token. */
public class SmsCallBackWrapper implements CallBack.ISmsCallBack {
	private final OnCallBack callBack;

	public SmsCallBackWrapper(OnCallBack callBack) {
		this.callBack = callBack;
	}

	public void onResult(int resultCode, String smsToken, String message) {
		callBack.onCallBack(resultCode, smsToken, message);
	}
}
