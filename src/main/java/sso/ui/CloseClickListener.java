/*
 * Close button handler for the bind screen. It finishes the activity without setting a result of
 * its own.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;

public final class CloseClickListener implements View.OnClickListener
{
    
    private ValidCode4BindActivity activity;
    
    public CloseClickListener(ValidCode4BindActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
