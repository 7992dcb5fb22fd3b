package core;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** With the pre-order's transaction code and key the contract is ended. */
public class PreOrderCallback4 implements ResponseCallback {
	private final ThirdpartyAssetManageActivity activity;

	public PreOrderCallback4(ThirdpartyAssetManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		ThirdpartyAssetManageActivity.requestSignStatus(activity, ThirdpartyAssetManageActivity.getBankCode(activity),
				ThirdpartyAssetManageActivity.getIdValue(activity), response);
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
