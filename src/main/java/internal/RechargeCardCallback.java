package internal;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

import org.json.JSONObject;

/** The card recharge's answer. */
public class RechargeCardCallback implements ResponseCallback {
	private final RechargeByCardActivity activity;

	public RechargeCardCallback(RechargeByCardActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		activity.dismissLoading();
		RechargeByCardActivity.setProcessing(activity, false);
		RechargeByCardActivity.handleRechargeResult(activity, response);
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		RechargeByCardActivity.setProcessing(activity, false);
		BaseActivity.showToast(activity, returnMsg);
	}
}
