package core;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyPayActivity;
import com.cmcc.migupaysdk.activity.MiguPayResultActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The coin payment's answer opens the result sheet (success, wrong password S002, low balance 0118, ...). */
public class PayResultCallback implements ResponseCallback {
	private final MiguMoneyPayActivity activity;

	public PayResultCallback(MiguMoneyPayActivity activity, String password) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		showResult("0000", response.optString("returnMsg"));
	}

	public void onFailure(String returnCode, String returnMsg) {
		showResult(returnCode, returnMsg);
	}

	private void showResult(String returnCode, String returnMsg) {
		MiguMoneyPayActivity.closeLoading(activity);
		Intent intent = new Intent(MiguMoneyPayActivity.getContext(activity), MiguPayResultActivity.class);
		intent.putExtra("returnCode", returnCode);
		intent.putExtra("returnMsg", returnMsg);
		intent.putExtra("miguCount", MiguMoneyPayActivity.getMiguCount(activity));
		intent.putExtra("noDisCount", MiguMoneyPayActivity.getNoDisCount(activity));
		intent.putExtra("saveMoney", MiguMoneyPayActivity.getSaveMoney(activity));
		intent.putExtra("times", MiguMoneyPayActivity.getTimes(activity));
		activity.startActivity(intent);
		activity.finish();
	}
}
