package internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;

import org.json.JSONObject;

/**
 * The password is right: a change (intentFrom 4) goes on to the new password, an amount change (5) returns
 * the password (result 5), anything else turns payment without password on with it.
 */
public class ModifyPwdCallback implements ResponseCallback {
	private final MiguMoneyOldPwdActivity activity;
	private final String password;

	public ModifyPwdCallback(MiguMoneyOldPwdActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	public void onSuccess(JSONObject response) {
		activity.dismissLoading();
		int from = MiguMoneyOldPwdActivity.getIntentFrom(activity);
		if (from == 4) {
			Intent intent = new Intent(activity, MiguMoneySetNewPwdActivity.class);
			intent.putExtra("intentFrom", 4);
			intent.putExtra("oldPassword", password);
			intent.putExtra("transactionCode", MiguMoneyOldPwdActivity.getTransactionCode(activity));
			intent.putExtra("privateKey", MiguMoneyOldPwdActivity.getPrivateKey(activity));
			activity.startActivity(intent);
			activity.finish();
		} else if (from == 5) {
			Intent data = new Intent();
			data.putExtra("payPassword", password);
			activity.setResult(5, data);
			activity.finish();
		} else {
			MiguMoneyOldPwdActivity.updatePassword(activity);
		}
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
		MiguMoneyOldPwdActivity.getNewPwdView(activity).clearPassword();
	}
}
