package internal;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

import org.json.JSONObject;

/** The answer to a payment sent from the set-password screen. */
public class SendPasswordCallback implements ResponseCallback {
	private final MiguMoneyInitPwdActivity activity;

	public SendPasswordCallback(MiguMoneyInitPwdActivity activity, String password) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyInitPwdActivity.closeLoading(activity);
		activity.finish();
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneyInitPwdActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
