/*
 * Handles the left button of SmsLimitDialog (取消 or 确定): closes the dialog if it is showing, with
 * no further action.
 */
package sso.ui;

import android.view.View;

final class SmsLimitDismissListener implements View.OnClickListener {
    private SmsLimitDialog dialog;

    SmsLimitDismissListener(SmsLimitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
