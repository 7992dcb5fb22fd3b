/*
 * Ties the accept checkbox to the login button: the checkbox shows the checked or unchecked
 * drawable, and the login button is enabled only while the box is checked.
 */
package sso.ui;

import android.widget.CompoundButton;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;

public final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener{
	private AutoLoginActivity activity;
	
	public AutoLoginCheckListener(AutoLoginActivity activity){
		this.activity = activity;
	}
	
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		AutoLoginActivity.getAcceptCheckBox(this.activity).setButtonDrawable(
				isChecked ? AutoLoginActivity.getCheckedDrawable(this.activity) : AutoLoginActivity.getUncheckedDrawable(this.activity));

		AutoLoginActivity.getLoginButton(this.activity).setEnabled(isChecked);
	}
}
