package support;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/** Touching the amount input selects it instead of the grid's amounts. */
public class FeeTouchListener implements View.OnTouchListener {
	private final ChooseRechargeNumActivity activity;

	public FeeTouchListener(ChooseRechargeNumActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		ChooseRechargeNumActivity.getFeeRow(activity).setSelected(true);
		ChooseRechargeNumActivity.getFeeInput(activity).setCursorVisible(true);
		if (ChooseRechargeNumActivity.getSelectedItemLayout(activity) != null) {
			ChooseRechargeNumActivity.getSelectedItemLayout(activity).setSelected(false);
		}
		return false;
	}
}
