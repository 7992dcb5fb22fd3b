package support;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

/** Opens the prepaid-card recharge for the same user and order. */
public class CardClickListener implements View.OnClickListener {
	private final ChooseRechargeNumActivity activity;

	public CardClickListener(ChooseRechargeNumActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, RechargeByCardActivity.class);
		intent.putExtra("idValue", ChooseRechargeNumActivity.getIdValue(activity));
		intent.putExtra("entrance", ChooseRechargeNumActivity.getEntranceType(activity));
		intent.putExtra("transactionCode", ChooseRechargeNumActivity.getTransactionCode(activity));
		intent.putExtra("privateKey", ChooseRechargeNumActivity.getPrivateKey(activity));
		activity.startActivity(intent);
	}
}
