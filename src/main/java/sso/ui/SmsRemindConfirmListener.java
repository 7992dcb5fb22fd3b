/*
 * Handles the confirm button of SmsRemindDialog: closes the dialog, stores "smsremind" = "true"
 * when the never-remind box is ticked, then reports true to the callback.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.ssoutil.SpUtils;

final class SmsRemindConfirmListener implements View.OnClickListener {
    private SmsRemindDialog dialog;

    SmsRemindConfirmListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        // The save happens before the callback, so getSmsRemind already returns "true" inside it.
        if (this.dialog.remindChecked) {
            SpUtils.save2Sp(this.dialog.context,
                    "smsremind", "true");
        }

        if (this.dialog.callback != null) {
            this.dialog.callback.callback(true);
        }

    }
}
