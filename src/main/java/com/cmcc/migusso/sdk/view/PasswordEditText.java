package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cmcc.util.ResourceUtil;

/**
 * Password field with an eye toggle at its right end that shows or hides the password.
 * toggleState true shows the text; toggleEnabled false removes the toggle.
 */
public class PasswordEditText extends EditText {
	public Drawable toggleDrawable;
	public boolean toggleEnabled = true;
	public boolean toggleState;
	private Drawable shownDrawable;

	public PasswordEditText(Context context) {
		this(context, null);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		toggleDrawable = loadDrawable("sso_pwd_hide");
		shownDrawable = loadDrawable("sso_pwd_show");
		refreshToggle(toggleDrawable, false);
	}

	private Drawable loadDrawable(String name) {
		int id = ResourceUtil.getDrawableId(getContext(), name);
		if (id == 0) {
			return null;
		}
		Drawable d = getResources().getDrawable(id);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/** Shows the given toggle icon (none when the toggle is off) and the text shown or hidden. */
	public void refreshToggle(Drawable drawable, boolean show) {
		toggleState = show;
		int selection = getSelectionEnd();
		setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_TEXT_VARIATION_PASSWORD));
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], toggleEnabled ? drawable : null, d[3]);
		if (selection >= 0) {
			setSelection(Math.min(selection, length()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (toggleEnabled && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			refreshToggle(toggleState ? toggleDrawable : shownDrawable, !toggleState);
		}
		return super.onTouchEvent(event);
	}
}
