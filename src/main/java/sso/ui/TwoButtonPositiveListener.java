/*
 * Handles the main button of TwoButtonDialog: dismisses the dialog if it is showing, then reports
 * true to its callback when one is set.
 */
package sso.ui;

import android.view.View;

final class TwoButtonPositiveListener implements View.OnClickListener {
    private TwoButtonDialog dialog;

    TwoButtonPositiveListener(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.dialog.callback != null) {
            this.dialog.callback.callback(true);
        }

    }
}
