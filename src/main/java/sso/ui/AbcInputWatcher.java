/*
 * Keeps the next button of the user-check screen enabled only while its input box holds text.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;

public final class AbcInputWatcher implements TextWatcher
{
		private AbcUserCheckActivity activity;

		public AbcInputWatcher(AbcUserCheckActivity activity)
		{
				this.activity = activity;
		}

		/**
		 * 输入框无输入时按钮不可点击
		 */
		@Override
		public final void afterTextChanged(Editable s)
		{
				// Null and empty text both disable the button, and one character or more enables
				// it. The check runs after every edit.
				if (s != null && s.length() > 0)
				{
						AbcUserCheckActivity.getNextButton(activity).setEnabled(true);
				}
				else
				{
						AbcUserCheckActivity.getNextButton(activity).setEnabled(false);
				}
		}
		
		/**
		 * TextWatcher requires the two before/on hooks, but they do nothing here.
		 */
		@Override
		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after)
		{
				
		}
		
		@Override
		public final void onTextChanged(CharSequence s, int start,
				int before, int count)
		{
				
		}
}
