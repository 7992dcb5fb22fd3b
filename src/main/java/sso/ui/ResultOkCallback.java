/*
 * Closes the bind screen with RESULT_OK and no data intent. This differs from the password branch
 * of LoginBindSuccessCallback, which returns the number and password.
 */
package sso.ui;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

public final class ResultOkCallback  implements ICallBack
{
    private ValidCode4BindActivity activity;
    
    public ResultOkCallback(ValidCode4BindActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void callback()
    {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
