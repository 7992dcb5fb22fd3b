package o;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** Closing the credit line: status 0 closed (the screen ends), any other status is refused with its text. */
public class QueryTransactionCallback implements ResponseCallback {
	private final MiguCreditManageActivity activity;

	public QueryTransactionCallback(MiguCreditManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		activity.dismissLoading();
		if ("0".equals(response.optString("status"))) {
			BaseActivity.showToast(activity, "信用额度已关闭");
			activity.finish();
		} else {
			BaseActivity.showToast(activity, response.optString("statusInfo"));
		}
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
