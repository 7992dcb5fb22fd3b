package internal;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

/** After the success message the card recharge closes. */
public class RechargeSuccessCallback implements MessageDialog.OnConfirmListener {
	private final RechargeByCardActivity activity;

	public RechargeSuccessCallback(RechargeByCardActivity activity) {
		this.activity = activity;
	}

	public void onConfirm() {
		activity.finish();
	}
}
