/*
 * Treats cancelling the SMS reminder dialog as declining it. It delivers code 102208 through the
 * owning client, the same as DialogConfirmCallback's negative branch.
 */
package sso.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    private ShowDialogRunnable owner;

    DialogCancelListener(ShowDialogRunnable runnable)
    {
        owner = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        JSONObject result = LoginResultBuilder.resultJson(102208,
            null);
        owner.owner.deliverResult(result);
    }
}
