package core;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyOldPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySafeManageActivity;

/**
 * The switch of payment without password: on asks the pay password first (result 3), off closes it after a
 * pre-order. Without a pay password there is nothing to switch.
 */
public class SwitchTouchListener implements View.OnTouchListener {
	private final MiguMoneySafeManageActivity activity;

	public SwitchTouchListener(MiguMoneySafeManageActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		if (MiguMoneySafeManageActivity.getPasswdIsExist(activity) != 0) {
			BaseActivity.showToast(activity, "请先设置支付密码");
		} else if (MiguMoneySafeManageActivity.getType(activity) == 1) {
			MiguMoneySafeManageActivity.refreshPreOrder(activity);
		} else {
			Intent intent = new Intent(activity, MiguMoneyOldPwdActivity.class);
			intent.putExtra("idValue", MiguMoneySafeManageActivity.getIdValue(activity));
			activity.startActivityForResult(intent, 3);
		}
		return true;
	}
}
