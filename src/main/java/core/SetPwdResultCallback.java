package core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/** The new pay password is set: a password cached on the security screen is void, and this screen closes. */
public class SetPwdResultCallback implements ResponseCallback {
	private final MiguMoneySetNewPwdActivity activity;

	public SetPwdResultCallback(MiguMoneySetNewPwdActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneySetNewPwdActivity.closeLoading(activity);
		BaseActivity.showToast(activity, "支付密码修改成功");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(PasswordClearReceiver.ACTION));
		activity.finish();
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneySetNewPwdActivity.closeLoading(activity);
		BaseActivity.showToast(activity, returnMsg);
	}
}
