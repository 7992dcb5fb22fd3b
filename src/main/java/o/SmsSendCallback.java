package o;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The SMS code is sent: the send button counts down 60 s. */
public class SmsSendCallback implements ResponseCallback {
	private final MiguMoneyForgetPwdActivity activity;

	public SmsSendCallback(MiguMoneyForgetPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyForgetPwdActivity.stopLoading(activity);
		MiguMoneyForgetPwdActivity.setSendFlag(activity, true);
		MiguMoneyForgetPwdActivity.tickCountdown(activity, MiguMoneyForgetPwdActivity.getCountdownHandler(activity));
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneyForgetPwdActivity.stopLoading(activity);
		MiguMoneyForgetPwdActivity.getSendCodeButton(activity).setEnabled(true);
		BaseActivity.showToast(activity, returnMsg);
	}
}
