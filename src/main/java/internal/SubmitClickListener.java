package internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

import org.json.JSONObject;

/**
 * Sends the card recharge once (a second tap while it runs does nothing), after a pre-order (type 19) when
 * the screen came without a transaction code.
 */
public class SubmitClickListener implements View.OnClickListener {
	private final RechargeByCardActivity activity;

	public SubmitClickListener(RechargeByCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (RechargeByCardActivity.isProcessing(activity)) {
			return;
		}
		RechargeByCardActivity.setProcessing(activity, true);
		activity.showLoading(true);
		if (!TextUtils.isEmpty(RechargeByCardActivity.getTransactionCode(activity))) {
			RechargeByCardActivity.submitRecharge(activity, RechargeByCardActivity.getTransactionCode(activity),
					RechargeByCardActivity.getPrivateKey(activity));
			return;
		}
		ApiRequest preOrder = new ApiRequest(RechargeByCardActivity.getLogTag(activity), "20027");
		preOrder.send("/query/preOrderPay.do",
				preOrder.buildPreOrderParams(RechargeByCardActivity.getUserId(activity), "19"), new ResponseCallback() {
					public void onSuccess(JSONObject response) {
						RechargeByCardActivity.submitRecharge(activity, response.optString("transactionCode"),
								response.optString("privateKey"));
					}

					public void onFailure(String returnCode, String returnMsg) {
						activity.dismissLoading();
						RechargeByCardActivity.setProcessing(activity, false);
						BaseActivity.showToast(activity, returnMsg);
					}
				});
	}
}
