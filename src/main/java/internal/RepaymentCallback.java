package internal;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

import org.json.JSONObject;

/** The recharge or repayment order: status 2 goes on to the chosen channel; any other status is refused. */
public class RepaymentCallback implements ResponseCallback {
	private final RechargeOrPayBackActivity activity;

	public RepaymentCallback(RechargeOrPayBackActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		RechargeOrPayBackActivity.runPendingAction(activity);
		if ("2".equals(response.optString("status"))) {
			RechargeOrPayBackActivity.handleOrderResponse(activity, response);
		} else {
			BaseActivity.showToast(activity, response.optString("statusInfo"));
		}
	}

	public void onFailure(String returnCode, String returnMsg) {
		RechargeOrPayBackActivity.runPendingAction(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
