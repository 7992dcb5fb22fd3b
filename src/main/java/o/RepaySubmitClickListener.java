package o;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

/** Repays the amount set with the pencil, or the whole used credit when none was set. */
public class RepaySubmitClickListener implements View.OnClickListener {
	private final MiguCreditManageActivity activity;

	public RepaySubmitClickListener(MiguCreditManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MiguCreditManageActivity.startRepayActivity(activity, MiguCreditManageActivity.getRepayAmount(activity) <= 0);
	}
}
