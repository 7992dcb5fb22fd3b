/*
 * Focus handler for the SMS-login code field. It tints the divider under the field with the theme
 * colour while the field is focused and with grey otherwise. It then forwards the event to the
 * field.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.util.ResourceUtil;

/**
 * 文件名称：SmsLoginFocusListener
 * 功能描述：短信登录输入框获取焦点监听
 */
public final class SmsLoginFocusListener implements View.OnFocusChangeListener {
    private SmsLoginActivity activity;

    public SmsLoginFocusListener(SmsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            SmsLoginActivity.getDivideView(this.activity).setBackgroundColor(this.activity.getResources().getColor(ResourceUtil.getColorId(this.activity.context, "sso_color_maintheme")));
        } else {
            SmsLoginActivity.getDivideView(this.activity).setBackgroundColor(this.activity.getResources().getColor(ResourceUtil.getColorId(this.activity.context, "sso_color_line_gray")));
        }

        // Forwards the same view and flag so the code field's own onFocusChange handling still
        // runs after the divider is recoloured.
        SmsLoginActivity.getSmsCodeEdit(this.activity).onFocusChange(v, hasFocus);
    }
}
