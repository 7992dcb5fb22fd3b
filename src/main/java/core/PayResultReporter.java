package core;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;

import internal.AppConfig;

import org.json.JSONObject;

/** Hands a result on when the screen that asked for it registered no callback of its own. */
public class PayResultReporter {
	private static final PayResultReporter INSTANCE = new PayResultReporter();

	public static PayResultReporter getInstance() {
		return INSTANCE;
	}

	/** A pay result goes to the callback the host gave the cashier, after the SDK screens close. */
	public static void sendResult(Context context, JSONObject result) {
		LogUtil.debug("PayResultReporter", String.valueOf(result));
		BaseActivity.finishAll();
		PayCallback callback = AppConfig.getInstance().callback;
		if (callback != null) {
			callback.payCallback(result);
		}
	}

	/** A recharge or repayment result goes back to the cashier screen that started it. */
	public static void sendThirdpartyResult(Context context, int entrance, String payItemType, String status,
			String resultMsg) {
		Intent intent = new Intent(context, RechargeOrPayBackActivity.class);
		intent.putExtra("status", status);
		intent.putExtra("resultMsg", resultMsg);
		intent.putExtra("payItemType", payItemType);
		intent.putExtra("entrance", entrance);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
