package internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

/** Recharge opens the amount choice for this wallet. */
public class RechargeClickListener implements View.OnClickListener {
	private final MiguMoneyManageActivity activity;

	public RechargeClickListener(MiguMoneyManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, ChooseRechargeNumActivity.class);
		intent.putExtra("idValue", MiguMoneyManageActivity.getIdValue(activity));
		activity.startActivity(intent);
	}
}
