package o;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The pre-order of closing the credit line: its order and transaction then end the line (20012). */
public class PreOrderCallback implements ResponseCallback {
	private final MiguCreditManageActivity activity;

	public PreOrderCallback(MiguCreditManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		String orderId = MiguCreditManageActivity.setOrderId(activity, response.optString("orderId"));
		MiguCreditManageActivity.queryTransaction(activity, orderId, response.optString("creditToken"), response);
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
