package internal;

import android.app.ProgressDialog;
import android.content.Context;

/** Shown while a phone-bill payment runs. */
public class PayDialog extends ProgressDialog {
	public PayDialog(Context context) {
		super(context);
		setMessage("话费支付中…");
		setIndeterminate(true);
	}
}
