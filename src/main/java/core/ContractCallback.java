package core;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** Hands the unbind result (status 0 ended, 1 failed) back to the asset list and closes. */
public class ContractCallback implements ResponseCallback {
	private final ThirdpartyAssetManageActivity activity;

	public ContractCallback(ThirdpartyAssetManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		finish(response.optString("status", "0"), response.optString("returnMsg"));
	}

	public void onFailure(String returnCode, String returnMsg) {
		finish("1", returnMsg);
	}

	private void finish(String status, String resultMsg) {
		activity.dismissLoading();
		Intent data = new Intent();
		data.putExtra("status", status);
		data.putExtra("resultMsg", resultMsg);
		data.putExtra("bankCode", ThirdpartyAssetManageActivity.getBankCode(activity));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
