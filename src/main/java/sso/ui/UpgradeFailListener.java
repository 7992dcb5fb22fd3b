/*
 * Closes the UpgradeFailDialog when its only button is clicked, if it is showing; nothing else
 * happens.
 */
package sso.ui;

import android.view.View;

final class UpgradeFailListener implements View.OnClickListener {
    private UpgradeFailDialog dialog;

    UpgradeFailListener(UpgradeFailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
