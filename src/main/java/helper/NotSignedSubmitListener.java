package helper;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.NotSignedActivity;
import com.cmcc.migupaysdk.activity.SignPageWebActivity;

import internal.ApiRequest;
import internal.ResponseCallback;

import org.json.JSONObject;

/** Opening asks the sign page of the product (20010) and shows it; its result comes back in onActivityResult. */
public class NotSignedSubmitListener implements View.OnClickListener {
	private final NotSignedActivity activity;

	public NotSignedSubmitListener(NotSignedActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showLoading(false);
		final String bankCode = NotSignedActivity.getBankCode(activity);
		new ApiRequest("NotSignedActivity", "20010").send(NotSignedActivity.getIdValue(activity),
				NotSignedActivity.getBankType(activity), bankCode, new ResponseCallback() {
					public void onSuccess(JSONObject response) {
						activity.dismissLoading();
						Intent intent = new Intent(activity, SignPageWebActivity.class);
						intent.putExtra("appSignature", response.optString("appSignature"));
						intent.putExtra("bankCode", bankCode);
						activity.startActivityForResult(intent, 6);
					}

					public void onFailure(String returnCode, String returnMsg) {
						activity.dismissLoading();
						BaseActivity.showToast(activity, returnMsg);
					}
				});
	}
}
