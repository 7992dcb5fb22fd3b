package helper;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.zendarel.sdk.api.CallBack;

import internal.DialogUtil;

/**
 * The phone-bill SDK's pay answer: 0000 on result code 0, else S009 with its message. Started from the cashier
 * (entrance 1) the result goes back to it; otherwise to the host.
 */
public class PhonePayCallback implements CallBack.IPayCallback {
	private final PhonePayActivity activity;

	public PhonePayCallback(PhonePayActivity activity) {
		this.activity = activity;
	}

	public void onResult(int resultCode, String statusCode, String message) {
		PhonePayActivity.hideProgress(activity);
		String returnCode = resultCode == 0 ? "0000" : "S009";
		String returnMsg = resultCode == 0 ? "支付成功" : message;
		finish(activity, returnCode, returnMsg, statusCode);
	}

	static void finish(PhonePayActivity activity, String returnCode, String returnMsg, String statusCode) {
		if (PhonePayActivity.getEntrance(activity) == 1) {
			Intent data = new Intent();
			data.putExtra("returnCode", returnCode);
			data.putExtra("returnMsg", returnMsg);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			DialogUtil.handlePayResult(activity, null, returnCode, returnMsg, "HF", statusCode, PhonePayActivity.getTag());
			activity.finish();
		}
	}
}
