package internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;

import org.json.JSONObject;

/** Payment without password is on: result 3 with the password, for the security screen. */
public class UpdatePwdCallback implements ResponseCallback {
	private final MiguMoneyOldPwdActivity activity;

	public UpdatePwdCallback(MiguMoneyOldPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		activity.dismissLoading();
		Intent data = new Intent();
		data.putExtra("result", "success");
		data.putExtra("payPassword", MiguMoneyOldPwdActivity.getNewPassword(activity));
		activity.setResult(3, data);
		activity.finish();
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
