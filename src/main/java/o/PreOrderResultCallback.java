package o;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The pre-order's transaction code and key, then the step that asked for it: send the SMS or verify it. */
public class PreOrderResultCallback implements ResponseCallback {
	private final MiguMoneyForgetPwdActivity activity;

	public PreOrderResultCallback(MiguMoneyForgetPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyForgetPwdActivity.setTransactionCode(activity, response.optString("transactionCode"));
		MiguMoneyForgetPwdActivity.setPrivateKey(activity, response.optString("privateKey"));
		if (MiguMoneyForgetPwdActivity.isSmsRequest(activity)) {
			MiguMoneyForgetPwdActivity.triggerSendSms(activity);
		} else {
			MiguMoneyForgetPwdActivity.triggerVerifyRequest(activity);
		}
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneyForgetPwdActivity.stopLoading(activity);
		MiguMoneyForgetPwdActivity.getSendCodeButton(activity).setEnabled(true);
		BaseActivity.showToast(activity, returnMsg);
	}
}
