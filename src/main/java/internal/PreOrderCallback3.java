package internal;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

import org.json.JSONObject;

/** The pre-order's transaction code and key, then the recharge or repayment request. */
public class PreOrderCallback3 implements ResponseCallback {
	private final RechargeOrPayBackActivity activity;

	public PreOrderCallback3(RechargeOrPayBackActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		RechargeOrPayBackActivity.setTransactionCode(activity, response.optString("transactionCode"));
		RechargeOrPayBackActivity.setPrivateKey(activity, response.optString("privateKey"));
		RechargeOrPayBackActivity.invokeRequestPayment(activity);
	}

	public void onFailure(String returnCode, String returnMsg) {
		RechargeOrPayBackActivity.runPendingAction(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
