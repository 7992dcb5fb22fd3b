package core;

import android.app.Dialog;

import internal.DialogUtil;

/** Closes the dialog when its button is pressed. */
public class PayConfirmListener implements DialogUtil.OnButtonClickListener {
	public void onClick(Dialog dialog) {
		dialog.dismiss();
	}
}
