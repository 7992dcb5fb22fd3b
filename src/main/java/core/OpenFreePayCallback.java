package core;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The server took the amount picked in the popup: it becomes the selected amount. */
public class OpenFreePayCallback implements ResponseCallback {
	private final MiguMoneySafeManageActivity activity;

	public OpenFreePayCallback(MiguMoneySafeManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneySafeManageActivity.closeLoading(activity);
		activity.selectedIndex = activity.popupSelectedIndex;
		activity.noPwdAmountText.setText(activity.amountItems.get(activity.selectedIndex).amount);
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneySafeManageActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
