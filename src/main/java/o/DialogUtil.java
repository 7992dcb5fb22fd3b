package o;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.BaseActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The asset list's key for a request, and its answer (20005): the balances and bind states of the rows. */
public class DialogUtil implements ResponseCallback {
	private final AssetsManageActivity activity;

	public DialogUtil(AssetsManageActivity activity) {
		this.activity = activity;
	}

	public static String getSessionKey() {
		return internal.DialogUtil.createRequestId();
	}

	public static String generateRequestId() {
		return internal.DialogUtil.createRequestId();
	}

	public void onSuccess(JSONObject response) {
		activity.dismissLoading();
		AssetsManageActivity.updateBalances(activity, response);
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
