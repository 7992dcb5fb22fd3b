/*
 * Reports false to the SmsRemindDialog callback when the dialog is cancelled by the back key,
 * matching the result of the close button.
 */
package sso.ui;

import android.content.DialogInterface;

final class SmsRemindCancelListener implements DialogInterface.OnCancelListener {
    private SmsRemindDialog dialog;

    SmsRemindCancelListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.dialog.callback != null) {
            this.dialog.callback.callback(false);
        }

    }
}
