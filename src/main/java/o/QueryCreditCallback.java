package o;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

import internal.ResponseCallback;

import org.json.JSONObject;

/**
 * The credit line (20013): card, used and remaining credit, repay date and fee. The amount to repay is the
 * used credit plus the fee; with fullPayBack the repayment starts at once.
 */
public class QueryCreditCallback implements ResponseCallback {
	private final MiguCreditManageActivity activity;
	private final boolean fullPayBack;

	public QueryCreditCallback(MiguCreditManageActivity activity, boolean fullPayBack) {
		this.activity = activity;
		this.fullPayBack = fullPayBack;
	}

	public void onSuccess(JSONObject response) {
		activity.dismissLoading();
		java.text.DecimalFormat format = MiguCreditManageActivity.getAmountFormat(activity);
		double used = response.optDouble("usedCredit", 0);
		double fee = response.optDouble("fee", 0);
		MiguCreditManageActivity.setRemainingCredit(activity, used);
		MiguCreditManageActivity.setFee(activity, fee);
		MiguCreditManageActivity.getBankNameText(activity).setText(response.optString("bankName"));
		MiguCreditManageActivity.getBankTypeText(activity).setText(response.optString("bankType"));
		MiguCreditManageActivity.getBankNumText(activity).setText(response.optString("bankNum"));
		MiguCreditManageActivity.getUsedCreditText(activity).setText(format.format(used));
		MiguCreditManageActivity.getRemainCreditText(activity).setText(format.format(response.optDouble("creditBalance", 0)));
		MiguCreditManageActivity.getRepayTimeText(activity).setText(response.optString("repayTime"));
		MiguCreditManageActivity.getFeeText(activity).setText(format.format(fee));
		MiguCreditManageActivity.getRepayTotalText(activity).setText(format.format(used + fee));
		MiguCreditManageActivity.getSubmitButton(activity).setEnabled(used > 0);
		MiguCreditManageActivity.getTotalLayout(activity).setVisibility(View.VISIBLE);
		if (fullPayBack) {
			MiguCreditManageActivity.startRepayActivity(activity, true);
		}
	}

	public void onFailure(String returnCode, String returnMsg) {
		activity.dismissLoading();
		BaseActivity.showToast(activity, returnMsg);
	}
}
