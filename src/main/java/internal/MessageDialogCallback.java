package internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

/** After the success message the recharge cashier closes. */
public class MessageDialogCallback implements MessageDialog.OnConfirmListener {
	private final RechargeOrPayBackActivity activity;

	public MessageDialogCallback(RechargeOrPayBackActivity activity) {
		this.activity = activity;
	}

	public void onConfirm() {
		activity.finish();
	}
}
