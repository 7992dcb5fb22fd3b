package internal;

import android.app.Dialog;
import android.content.Context;

import com.cmcc.util.ResourceUtil;

/** A message with one confirm button (type 1), drawn from union_pay_common_dialog. */
public class MessageDialog extends Dialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	public MessageDialog(Context context, String message, int type, String title, final OnConfirmListener listener) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(context, "union_pay_common_dialog"));
		setCancelable(false);
		DialogUtil.setText(this, "union_pay_dialog_title_tv", title);
		DialogUtil.setText(this, "union_pay_dialog_subtitle_tv", null);
		DialogUtil.setText(this, "union_pay_dialog_message_tv", message);
		DialogUtil.setButton(this, null, new DialogUtil.OnButtonClickListener() {
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}
}
