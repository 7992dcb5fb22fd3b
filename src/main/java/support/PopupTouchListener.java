package support;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseFreePayActivity;

/** Closes the amount popup. */
public class PopupTouchListener implements View.OnClickListener {
	private final BaseFreePayActivity activity;

	public PopupTouchListener(BaseFreePayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		BaseFreePayActivity.getAmountPopupWindow(activity).dismiss();
	}
}
