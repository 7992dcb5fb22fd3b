package internal;

import android.app.Dialog;

/** Closes the "WeChat is not installed" notice. */
public class WeChatMissingCallback implements DialogUtil.OnButtonClickListener {
	public void onClick(Dialog dialog) {
		dialog.dismiss();
	}
}
