package internal;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;

import org.json.JSONObject;

/** The pre-order's transaction code and key, then the typed password is checked. */
public class OldPwdPreOrderCallback implements ResponseCallback {
	private final MiguMoneyOldPwdActivity activity;

	public OldPwdPreOrderCallback(MiguMoneyOldPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyOldPwdActivity.setTransactionCode(activity, response.optString("transactionCode"));
		MiguMoneyOldPwdActivity.setPrivateKey(activity, response.optString("privateKey"));
		MiguMoneyOldPwdActivity.verifyPassword(activity, MiguMoneyOldPwdActivity.getNewPassword(activity));
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
