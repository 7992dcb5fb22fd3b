package internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

import org.json.JSONObject;

/** The password is set: the security screen (intentFrom 3) gets result 7 with the chosen amount's index. */
public class SetPasswordCallback implements ResponseCallback {
	private final MiguMoneyInitPwdActivity activity;

	public SetPasswordCallback(MiguMoneyInitPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyInitPwdActivity.closeLoading(activity);
		BaseActivity.showToast(activity, "支付密码设置成功");
		if (MiguMoneyInitPwdActivity.getIntentFrom(activity) == 3) {
			Intent data = new Intent();
			data.putExtra("index", activity.selectedIndex);
			activity.setResult(7, data);
		}
		activity.finish();
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneyInitPwdActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
