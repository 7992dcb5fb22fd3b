/*
 * On click, hides the soft keyboard from the phone field's window when the input method is active,
 * then asks the activity to cancel the bind.
 */
package sso.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;

public final class ClearPhoneClickListener implements View.OnClickListener {
    private ThirdBindPhoneActivity activity;
    public ClearPhoneClickListener(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void onClick(View v) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ThirdBindPhoneActivity.getPhoneEdit(activity).getWindowToken(), 0);
        }
        // Cancellation runs whether or not the keyboard was showing.
        ThirdBindPhoneActivity.performCancelBind(activity);
    }
}
