package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;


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
		toggleDrawable = eye(false);
		shownDrawable = eye(true);
		refreshToggle(toggleDrawable, false);
	}

	/** The eye mark: a grey ring while the password is hidden, a filled teal dot while shown. */
	private Drawable eye(boolean shown) {
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		if (shown) {
			d.setColor(Color.rgb(0x12, 0xbf, 0xc2));
		} else {
			d.setStroke(size / 8, Color.GRAY);
		}
		d.setBounds(0, 0, size, size);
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
