/*
 * Closes the given MessageDialog when its button is clicked, but only if it is currently showing;
 * nothing else is notified.
 */
package sso.ui;

import android.view.View;

final class MessageDialogListener implements View.OnClickListener {
    private MessageDialog dialog;

    MessageDialogListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
