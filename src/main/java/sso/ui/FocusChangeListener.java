/*
 * Colors the divider under the phone input with the theme color while the input has focus and gray
 * otherwise. It then forwards the event to the input's own focus handling.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;
import com.cmcc.util.ResourceUtil;

public final class FocusChangeListener implements View.OnFocusChangeListener
{
    private VerifyOldPhoneActivity activity;
    
    public FocusChangeListener(VerifyOldPhoneActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            // Colors are looked up by resource name through ResourceUtil on every change, so both
            // names must exist in the app's resources.
            VerifyOldPhoneActivity.getDivider(activity)
					.setBackgroundColor(
							activity.getResources().getColor(
									ResourceUtil.getColorId(activity.context,
											"sso_color_maintheme")));
        }
        else
        {
            VerifyOldPhoneActivity.getDivider(activity)
					.setBackgroundColor(
							activity.getResources().getColor(
									ResourceUtil.getColorId(activity.context,
											"sso_color_line_gray")));
        }
        // 因为输入框原先自带focuschangelistener,所以这里调用一次
        VerifyOldPhoneActivity.getPhoneEditText(activity).onFocusChange(v, hasFocus);
    }
}
