package internal;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

import org.json.JSONObject;

/** The pre-order's transaction code and key, then the password is set. */
public class PreOrderCallback implements ResponseCallback {
	private final MiguMoneyInitPwdActivity activity;

	public PreOrderCallback(MiguMoneyInitPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyInitPwdActivity.closeLoading(activity);
		MiguMoneyInitPwdActivity.setTransactionCode(activity, response.optString("transactionCode"));
		MiguMoneyInitPwdActivity.setPrivateKey(activity, response.optString("privateKey"));
		MiguMoneyInitPwdActivity.startSetPassword(activity);
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneyInitPwdActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
