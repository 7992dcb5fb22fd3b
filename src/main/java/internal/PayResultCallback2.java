package internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;

import core.PayResultReporter;

import org.json.JSONObject;

/** A pay result (returnCode) reaching the recharge cashier becomes its status: 0000 is 0, others 1. */
public class PayResultCallback2 implements PayCallback {
	private final RechargeOrPayBackActivity activity;

	public PayResultCallback2(RechargeOrPayBackActivity activity) {
		this.activity = activity;
	}

	public void payCallback(JSONObject result) {
		boolean paid = "0000".equals(result.optString("returnCode"));
		PayResultReporter.sendThirdpartyResult(activity, RechargeOrPayBackActivity.getEntrance(activity),
				RechargeOrPayBackActivity.getPayItemType(activity), paid ? "0" : "1", result.optString("returnMsg"));
	}
}
