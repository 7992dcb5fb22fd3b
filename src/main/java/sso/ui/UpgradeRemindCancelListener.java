/*
 * Closes the UpgradeRemindDialog from its secondary button when it is showing; no upgrade screen
 * is opened.
 */
package sso.ui;

import android.view.View;

final class UpgradeRemindCancelListener implements View.OnClickListener {
    private UpgradeRemindDialog dialog;

    UpgradeRemindCancelListener(UpgradeRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
