package o;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

/** Closing the credit line starts with a pre-order. */
public class CloseCreditClickListener implements View.OnClickListener {
	private final MiguCreditManageActivity activity;

	public CloseCreditClickListener(MiguCreditManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MiguCreditManageActivity.requestPreOrder(activity);
	}
}
