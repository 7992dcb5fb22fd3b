package internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

/** The switch of payment without password on the set-password screen: pay type 1 on, 2 off. */
public class SwitchTouchListener implements View.OnTouchListener {
	private final MiguMoneyInitPwdActivity activity;

	public SwitchTouchListener(MiguMoneyInitPwdActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean on = MiguMoneyInitPwdActivity.setSwitchOn(activity, !MiguMoneyInitPwdActivity.isSwitchOn(activity));
			MiguMoneyInitPwdActivity.getSetPwdSwitch(activity).setState(on);
			MiguMoneyInitPwdActivity.setPayType(activity, on ? "1" : "2");
			activity.selectView.setVisibility(on ? View.VISIBLE : View.GONE);
		}
		return true;
	}
}
