/*
 * Handles the secondary button of SmsRemindDialog: closes the dialog and reports false to the
 * callback; the never-remind choice is not saved on this path.
 */
package sso.ui;

import android.view.View;

final class SmsRemindCloseListener implements View.OnClickListener {
    private SmsRemindDialog dialog;

    SmsRemindCloseListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.dialog.callback != null) {
            this.dialog.callback.callback(false);
        }

    }
}
