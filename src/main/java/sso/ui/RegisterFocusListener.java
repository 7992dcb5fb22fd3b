/*
 * Focus handler for the register screen's SMS code field. It paints the divider under the field in
 * the theme colour while the field has focus and grey when it loses focus. It then passes the
 * event on to the field itself.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.RegisterActivity;
import com.cmcc.util.ResourceUtil;

/**
 * 文件名称：RegisterFocusListener
 * 功能描述：注册短信输入框焦点改变监听
 */
public final class RegisterFocusListener implements View.OnFocusChangeListener {
    private RegisterActivity activity;

    public RegisterFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            RegisterActivity.getDivideView(this.activity).setBackgroundColor(this.activity.getResources().getColor(ResourceUtil.getColorId(this.activity.context, "sso_color_maintheme")));
        } else {
            RegisterActivity.getDivideView(this.activity).setBackgroundColor(this.activity.getResources().getColor(ResourceUtil.getColorId(this.activity.context, "sso_color_line_gray")));
        }

        // Forwards the same view and flag so that the code field's own onFocusChange logic still
        // runs after the tint change.
        RegisterActivity.getSmsCodeEdt(this.activity).onFocusChange(v, hasFocus);
    }
}
