package core;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/**
 * The pre-order of the security screen: its transaction code and key then close payment without password
 * (from the switch) or set its new amount (from the amount popup).
 */
public class PreOrderCallback2 implements ResponseCallback {
	private final MiguMoneySafeManageActivity activity;
	private final boolean fromSwitch;

	public PreOrderCallback2(MiguMoneySafeManageActivity activity, boolean fromSwitch) {
		this.activity = activity;
		this.fromSwitch = fromSwitch;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneySafeManageActivity.setTransactionCode(activity, response.optString("transactionCode"));
		MiguMoneySafeManageActivity.setPrivateKey(activity, response.optString("privateKey"));
		if (fromSwitch) {
			MiguMoneySafeManageActivity.closeFreePay(activity);
		} else {
			MiguMoneySafeManageActivity.openFreePay(activity);
		}
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneySafeManageActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
