/*
 * Confirm handler for UnionDialog: it dismisses the dialog, then finishes its Activity when
 * finishOnConfirm is set and the activity is not already finishing.
 */
package sso.ui;

import android.app.Activity;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private UnionDialog dialog;

    DismissClickListener(UnionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if ((null != dialog) && (dialog.isShowing())) {
            dialog.dismiss();
        }

        // The dialog's context must be an Activity, or this cast throws.
        if (!(((Activity) dialog.context).isFinishing() || !dialog.finishOnConfirm)) {
            ((Activity) dialog.context).finish();
        }
    }
}
