/*
 * Handles the choice button of a ChoiceDialog: a click dismisses the dialog if it is showing, then
 * runs the dialog's callback when one was given.
 */
package sso.ui;

import android.view.View;

final class ChoiceClickListener implements View.OnClickListener {
    private ChoiceDialog dialog;

    ChoiceClickListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.dialog.callback != null) {
            this.dialog.callback.callback();
        }
    }
}
