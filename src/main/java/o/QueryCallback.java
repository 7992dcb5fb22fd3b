package o;

import android.content.Intent;
import android.net.Uri;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;
import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;
import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;

import internal.AppConfig;
import internal.ResponseCallback;

import org.json.JSONObject;

/**
 * A contract's state (20010). Signed (status 0): its management (unbind comes back as result 0x7). Not signed:
 * a bank contract opens its "not opened" screen; Alipay and WeChat open their bind page (appSignature);
 * Alipay comes back through assetmanage://, a WeChat bind is polled when the list shows again.
 */
public class QueryCallback implements ResponseCallback {
	private final AssetsManageActivity activity;
	private final String bankCode;

	public QueryCallback(AssetsManageActivity activity, String bankCode) {
		this.activity = activity;
		this.bankCode = bankCode;
	}

	public void onSuccess(JSONObject response) {
		activity.dismissLoading();
		String idValue = AssetsManageActivity.getIdValue(activity);
		boolean signed = "0".equals(response.optString("status"));
		if ("0A".equals(bankCode)) {
			Intent intent = new Intent(activity, signed ? ThirdpartyAssetManageActivity.class : NotSignedActivity.class);
			intent.putExtra("bankCode", bankCode);
			intent.putExtra("idValue", idValue);
			intent.putExtra("contractNo", response.optString("contractNo"));
			intent.putExtra("signDate", response.optString("signDate"));
			activity.startActivity(intent);
		} else if (signed) {
			AssetsManageActivity.handleThirdpartyAgreement(activity, bankCode, response.optString("contractNo"));
		} else {
			AppConfig.getInstance().isWechatOpen = "WX".equals(bankCode);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.optString("appSignature"))));
		}
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
