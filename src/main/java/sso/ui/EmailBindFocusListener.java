/*
 * Focus listener for the binding screen. It colours the divider with the main theme colour while
 * the watched view has focus and with the gray line colour when focus is lost, then forwards the
 * same event to the SMS code field's own onFocusChange.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.util.ResourceUtil;

/**
 * 发送验证码的OnFocusChangeListener类处理类
 */
public final class EmailBindFocusListener implements View.OnFocusChangeListener {

	private EmailBindPhoneActivty activity;

	public EmailBindFocusListener(EmailBindPhoneActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Colours are looked up by resource name through ResourceUtil, so both named colours
			// must exist for the activity's context.
			EmailBindPhoneActivty.getDivider(activity).setBackgroundColor(
					activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_maintheme")));
		} else {
			EmailBindPhoneActivty.getDivider(activity).setBackgroundColor(
					activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_line_gray")));
		}
		EmailBindPhoneActivty.getSmsCodeEditText(activity).onFocusChange(v, hasFocus);
	}
}
