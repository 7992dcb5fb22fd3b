package internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

import org.json.JSONObject;

/** Shows the wallet's total, recharged and donated coins, and coins that expire this month. */
public class BalanceCallback implements ResponseCallback {
	private final MiguMoneyManageActivity activity;

	public BalanceCallback(MiguMoneyManageActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject response) {
		MiguMoneyManageActivity.setTotalAmount(activity, response.optLong("totalBalance"));
		MiguMoneyManageActivity.setRechargedAmount(activity, response.optLong("rechargeBalance"));
		MiguMoneyManageActivity.setDonateAmount(activity, response.optLong("donateBalance"));
		MiguMoneyManageActivity.getTotalText(activity).setText(String.valueOf(MiguMoneyManageActivity.getTotalAmount(activity)));
		MiguMoneyManageActivity.getRechargedText(activity).setText(String.valueOf(MiguMoneyManageActivity.getRechargedAmount(activity)));
		MiguMoneyManageActivity.getDonateText(activity).setText(String.valueOf(MiguMoneyManageActivity.getDonateAmount(activity)));
		long expire = response.optLong("expireBalance");
		View reminder = MiguMoneyManageActivity.getExpireReminder(activity);
		if (expire > 0) {
			MiguMoneyManageActivity.getExpireReminder(activity).setText(expire + "咪咕币将于本月底过期");
		}
		reminder.setVisibility(expire > 0 ? View.VISIBLE : View.GONE);
		MiguMoneyManageActivity.getRefreshBar(activity).setVisibility(View.GONE);
	}

	public void onFailure(String returnCode, String returnMsg) {
		MiguMoneyManageActivity.getRefreshBar(activity).setVisibility(View.GONE);
		BaseActivity.showToast(activity, returnMsg);
	}
}
