package internal;

import com.cmcc.migupaysdk.payutil.OnCallBack;
import com.zendarel.sdk.api.CallBack;

/** Hands the picture code's answer on: data is the picture's address (the token follows in the message). */
public class GraphCodeCallBack implements CallBack.IPicCodeCallBack {
	private final OnCallBack callBack;

	public GraphCodeCallBack(OnCallBack callBack) {
		this.callBack = callBack;
	}

	public void onResult(int resultCode, String picToken, String picUrl, String message) {
		callBack.onCallBack(resultCode, picUrl, resultCode == 0 ? picToken : message);
	}
}
