/*
 * Handles the secondary button of TwoButtonDialog: dismisses the dialog if it is showing, then
 * reports false to its callback when one is set.
 */
package sso.ui;

import android.view.View;

final class TwoButtonNegativeListener implements View.OnClickListener {
    private TwoButtonDialog dialog;

    TwoButtonNegativeListener(TwoButtonDialog dialog) {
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
