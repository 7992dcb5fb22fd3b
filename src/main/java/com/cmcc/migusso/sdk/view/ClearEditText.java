package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.util.ResourceUtil;

/**
 * Input field with a clear button at its right end while it holds text and has focus. A tap on the
 * button empties the field; onClearListener hears whether the field holds text after each change.
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

	public interface OnInputStateListener {
		void onInputStateChanged(boolean isFilled);
	}

	public OnInputStateListener onClearListener;
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int id = ResourceUtil.getDrawableId(context, "sso_ic_close");
		if (id != 0) {
			clearDrawable = getResources().getDrawable(id);
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		}
		addTextChangedListener(this);
		setOnFocusChangeListener(this);
		showClear(false);
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	/** Shows the clear button only while focused; a focus listener set in its place forwards here. */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		showClear(hasFocus && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showClear(hasFocus() && s.length() > 0);
		if (onClearListener != null) {
			onClearListener.onInputStateChanged(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
