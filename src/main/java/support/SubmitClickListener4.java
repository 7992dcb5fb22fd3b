package support;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/** A valid amount goes to the recharge cashier (type 19). */
public class SubmitClickListener4 implements View.OnClickListener {
	private final ChooseRechargeNumActivity activity;

	public SubmitClickListener4(ChooseRechargeNumActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (!ChooseRechargeNumActivity.getFeeValid(activity)) {
			BaseActivity.showToast(activity, "请输入1-5000元的整数金额");
			return;
		}
		ChooseRechargeNumActivity.startRechargeOrPay(activity);
	}
}
