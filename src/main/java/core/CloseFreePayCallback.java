package core;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** Payment without password is off: switch off, amount hidden, cached password dropped. */
public class CloseFreePayCallback implements ResponseCallback {
	private final MiguMoneySafeManageActivity activity;

	public CloseFreePayCallback(MiguMoneySafeManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneySafeManageActivity.closeLoading(activity);
		MiguMoneySafeManageActivity.setTypeToTwo(activity);
		MiguMoneySafeManageActivity.getSlideSwitch(activity).setState(false);
		activity.selectView.setVisibility(View.GONE);
		MiguMoneySafeManageActivity.clearPayPassword(activity);
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneySafeManageActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
