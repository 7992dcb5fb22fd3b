package o;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The SMS code is right: the new password screen (intentFrom 3) takes the code and the order. */
public class VerifyCodeCallback implements ResponseCallback {
	private final MiguMoneyForgetPwdActivity activity;

	public VerifyCodeCallback(MiguMoneyForgetPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyForgetPwdActivity.stopLoading(activity);
		Intent intent = new Intent(activity, MiguMoneySetNewPwdActivity.class);
		intent.putExtra("intentFrom", 3);
		intent.putExtra("msgVerifyCode", MiguMoneyForgetPwdActivity.getVerifyCode(activity));
		intent.putExtra("transactionCode", MiguMoneyForgetPwdActivity.getTransactionCode(activity));
		intent.putExtra("privateKey", MiguMoneyForgetPwdActivity.getPrivateKey(activity));
		activity.startActivity(intent);
		activity.finish();
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneyForgetPwdActivity.stopLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
