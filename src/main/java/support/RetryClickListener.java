package support;

import com.cmcc.migupaysdk.activity.BaseWebActivity;

import internal.MessageDialog;

/** Retry after a page time-out loads the page again. */
public class RetryClickListener implements MessageDialog.OnConfirmListener {
	private final BaseWebActivity activity;

	public RetryClickListener(BaseWebActivity activity) {
		this.activity = activity;
	}

	public void onConfirm() {
		activity.recreate();
	}
}
