/*
 * Focus listener for the forgot-password screen. It paints the divider in the main theme colour
 * while the watched view has focus and in the gray line colour otherwise, then forwards the event
 * to the SMS code field's own onFocusChange.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.FindPasswordActivity;
import com.cmcc.util.ResourceUtil;

/**
 * 发送验证码的OnFocusChangeListener类处理类
 */
public final class FindPasswordFocusListener implements View.OnFocusChangeListener {

	private FindPasswordActivity activity;

	public FindPasswordFocusListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Both colours are resolved by name through ResourceUtil, so each named colour must
			// exist for the activity's context.
			FindPasswordActivity.getDivider(activity).setBackgroundColor(
					activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_maintheme")));
		} else {
			FindPasswordActivity.getDivider(activity).setBackgroundColor(
					activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_line_gray")));
		}
		FindPasswordActivity.getSmsCodeEdit(activity).onFocusChange(v, hasFocus);
	}
}
