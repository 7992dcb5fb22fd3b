package support;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/** A touch beside the input closes the keyboard. */
public class EntityTouchListener implements View.OnTouchListener {
	private final ChooseRechargeNumActivity activity;

	public EntityTouchListener(ChooseRechargeNumActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		ChooseRechargeNumActivity.hideKeyboard(activity, v);
		return false;
	}
}
