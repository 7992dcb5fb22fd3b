/*
 * Click handler for the main button of UpgradeSuccessDialog: it dismisses the dialog if it is
 * showing, then runs the dialog's callBack when one is set.
 */
package sso.ui;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener
  {
    private UpgradeSuccessDialog dialog;

    DialogDismissListener(UpgradeSuccessDialog dialog)
    {
      this.dialog = dialog;
    }

    public final void onClick(View v)
    {
      if (this.dialog != null) {
        if (this.dialog.isShowing()) {
          this.dialog.dismiss();
        }
      }
      if (this.dialog.callBack != null)
        this.dialog.callBack.callback();
    }
  }
