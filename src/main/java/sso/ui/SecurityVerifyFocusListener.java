/*
 * Focus handler for the verify screen's SMS code field. It tints the divider under the field with
 * the theme colour while the field is focused and with grey otherwise. It then passes the event on
 * to the field.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SecurityVerifyActivity;
import com.cmcc.util.ResourceUtil;

/**
 * 文件名称：SecurityVerifyFocusListener
 * 功能描述：输入框获取焦点监听
 */
public final class SecurityVerifyFocusListener implements View.OnFocusChangeListener {
    private SecurityVerifyActivity activity;

    public SecurityVerifyFocusListener(SecurityVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            SecurityVerifyActivity.getDividerView(this.activity).setBackgroundColor(this.activity.getResources().getColor(ResourceUtil.getColorId(this.activity.context, "sso_color_maintheme")));
        } else {
            SecurityVerifyActivity.getDividerView(this.activity).setBackgroundColor(this.activity.getResources().getColor(ResourceUtil.getColorId(this.activity.context, "sso_color_line_gray")));
        }

        // Passes the same view and flag on so that the code field's own focus logic still runs
        // after the divider colour changes.
        SecurityVerifyActivity.getSmsCodeEditText(this.activity).onFocusChange(v, hasFocus);
    }
}
