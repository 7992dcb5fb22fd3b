/*
 * Close button on the old-phone verification screen. It finishes the screen without setting a
 * result.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

public final class VerifyCloseClickListener implements View.OnClickListener
{
    private VerifyOldPhoneActivity activity;
    
    public VerifyCloseClickListener(VerifyOldPhoneActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
