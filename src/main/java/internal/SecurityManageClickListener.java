package internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyManageActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

/** Opens the security settings of this wallet. */
public class SecurityManageClickListener implements View.OnClickListener {
	private final MiguMoneyManageActivity activity;

	public SecurityManageClickListener(MiguMoneyManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, MiguMoneySafeManageActivity.class);
		intent.putExtra("idValue", MiguMoneyManageActivity.getIdValue(activity));
		activity.startActivity(intent);
	}
}
