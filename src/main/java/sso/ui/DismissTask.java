/*
 * Runs on LoadingDialog's Timer thread after the delay: it clears the dialog's timer reference,
 * dismisses the dialog, then calls its callback if one is set.
 */
package sso.ui;

import java.util.TimerTask;

final class DismissTask extends TimerTask  {
    private LoadingDialog dialog;

    DismissTask(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.timer = null;
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.callback();
        }
    }
}
