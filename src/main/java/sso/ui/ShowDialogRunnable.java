/*
 * Shows the SMS reminder dialog for the owning client and wires its confirm and cancel paths back
 * to that client.
 */
package sso.ui;

import android.app.Activity;
import android.content.Context;

final class ShowDialogRunnable implements Runnable
{
    /**
     * Package-visible so the dialog callbacks can reach deliverResult and the token request.
     */
    final MiguAuthClient owner;
    
    private Context context;
    
    ShowDialogRunnable(MiguAuthClient client,
            Context context)
    {
        owner = client;
        this.context = context;
    }
    
    @Override
    public final void run()
    {
        // A dialog needs a live Activity window. With any other context, or with a finishing
        // activity, nothing is shown and no result is delivered from here.
        if (context instanceof Activity && !((Activity) context).isFinishing())
        {
            SmsRemindDialog dialog = new SmsRemindDialog(context,
                    new DialogConfirmCallback(this));
            
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.show();
        }
    }
}
