package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.util.ResourceUtil;

/**
 * 绑定手机号页面验证码输入框焦点监听：分割线随焦点变色
 */
public final class SmsCodeFocusListener implements View.OnFocusChangeListener {
    private BindPhoneNumActivity activity;

    public SmsCodeFocusListener(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        String color = hasFocus ? "sso_color_maintheme" : "sso_color_line_gray";
        BindPhoneNumActivity.getDivider(activity).setBackgroundColor(
                activity.getResources().getColor(ResourceUtil.getColorId(activity.context, color)));
        BindPhoneNumActivity.getSmsCodeEt(activity).onFocusChange(v, hasFocus);
    }
}
