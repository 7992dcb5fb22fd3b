package internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;

/** The balance row loads the balance again, at most once in 3 s. */
public class DetailClickListener implements View.OnClickListener {
	private final MiguMoneyManageActivity activity;

	public DetailClickListener(MiguMoneyManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (System.currentTimeMillis() - MiguMoneyManageActivity.getLastRefreshTime(activity) < 3000) {
			return;
		}
		MiguMoneyManageActivity.getRefreshBar(activity).setVisibility(View.VISIBLE);
		MiguMoneyManageActivity.refreshBalance(activity);
	}
}
