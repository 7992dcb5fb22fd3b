package helper;

import android.view.View;

import com.cmcc.migupaysdk.activity.PhonePayActivity;

/** Cancel ends the phone-bill payment as S001. */
public class CancelClickListener implements View.OnClickListener {
	private final PhonePayActivity activity;

	public CancelClickListener(PhonePayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		PhonePayCallback.finish(activity, "S001", "用户中途取消", null);
	}
}
