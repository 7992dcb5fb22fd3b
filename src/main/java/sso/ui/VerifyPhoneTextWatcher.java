/*
 * Enables the change button on the verification screen only while the phone input is non-empty. It
 * records that state in the activity's requesting flag.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

public final class VerifyPhoneTextWatcher implements TextWatcher
{
    private VerifyOldPhoneActivity activity;
    
    public VerifyPhoneTextWatcher(VerifyOldPhoneActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * onTextChanged and beforeTextChanged do nothing; all the work happens after the edit.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
        int count)
    {
        
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
        int after)
    {
        
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
        // The flag is stored first and then read back, so the button state and the flag agree
        // after every edit.
        VerifyOldPhoneActivity.setRequesting(activity, !TextUtils.isEmpty(s.toString()));
        if (VerifyOldPhoneActivity.isRequesting(activity))
        {
            VerifyOldPhoneActivity.getChangeButton(activity).setEnabled(true);
        }
        else
        {
            VerifyOldPhoneActivity.getChangeButton(activity).setEnabled(false);
        }
    }
}
