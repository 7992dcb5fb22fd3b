/*
 * Closes the bind screen and reports RESULT_CANCELED to the screen that started it for a result.
 */
package sso.ui;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class CancelCallback implements ICallBack
{
    private ValidCode4BindActivity activity;
    
    public CancelCallback(ValidCode4BindActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback()
    {
        // The result has to be set before finish() for the caller to receive it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
