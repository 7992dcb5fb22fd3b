package core;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** Shows the security settings the server holds. */
public class SafeQueryCallback implements ResponseCallback {
	private final MiguMoneySafeManageActivity activity;

	public SafeQueryCallback(MiguMoneySafeManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneySafeManageActivity.closeLoading(activity);
		MiguMoneySafeManageActivity.applySafeInfo(activity, response);
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneySafeManageActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
