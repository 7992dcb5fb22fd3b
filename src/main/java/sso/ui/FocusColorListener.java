/*
 * Colours the bind screen's divider by focus: the main theme colour while the watched field has
 * focus and the grey line colour once it loses focus. The event is then passed to the
 * verification-code field's own focus handler, so that handler still runs.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.util.ResourceUtil;

public final class FocusColorListener implements View.OnFocusChangeListener {
    private ThirdBindPhoneActivity activity;
    public FocusColorListener(ThirdBindPhoneActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Colours are looked up by name through ResourceUtil at runtime, so both names must
            // exist in the resources.
            ThirdBindPhoneActivity.getDivider(activity).setBackgroundColor(activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_maintheme")));
        } else {
            ThirdBindPhoneActivity.getDivider(activity).setBackgroundColor(activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_line_gray")));
        }
        ThirdBindPhoneActivity.getValidCodeEdit(activity).onFocusChange(v, hasFocus);
    }
}
