package helper;

import android.view.View;

import com.cmcc.migupaysdk.activity.PhonePayActivity;

/** Asks a new picture code. */
public class PicCodeRefreshListener implements View.OnClickListener {
	private final PhonePayActivity activity;

	public PicCodeRefreshListener(PhonePayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		PhonePayActivity.refreshPicCode(activity);
	}
}
