package internal;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

import org.json.JSONObject;

/** The recharge cashier's channels. */
public class PayInfoCallback implements ResponseCallback {
	private final RechargeOrPayBackActivity activity;

	public PayInfoCallback(RechargeOrPayBackActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		RechargeOrPayBackActivity.runPendingAction(activity);
		RechargeOrPayBackActivity.parsePropertyList(activity, response);
	}

	public void onFailure(String returnCode, String returnMsg) {
		RechargeOrPayBackActivity.runPendingAction(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
