package com.cmcc.migupaysdk.customview.passwordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six cells for a numeric password. Digits typed into the hidden input fill the next empty cell (shown as a
 * dot); DEL clears the last filled one (see ImeDelBugFixedEditText).
 */
public class GridPasswordView extends LinearLayout {
	private static final int LENGTH = 6;

	public interface OnPasswordChangedListener {
		void onTextChanged(String password);

		void onInputFinish(String password);
	}

	String[] passwordArr = new String[LENGTH];
	TextView[] viewArr = new TextView[LENGTH];
	private ImeDelBugFixedEditText inputView;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inputView = new ImeDelBugFixedEditText(context);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
		inputView.setDelKeyEventListener(new ImeDelBugFixedEditText.DelKeyListener(this));
		inputView.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					return;
				}
				String digit = s.toString();
				inputView.setText(null);
				for (int i = 0; i < LENGTH; i++) {
					if (passwordArr[i] == null) {
						passwordArr[i] = digit;
						viewArr[i].setText("●");
						notifyTextChanged();
						break;
					}
				}
			}
		});
		addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));
		for (int i = 0; i < LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					inputView.requestFocus();
				}
			});
			viewArr[i] = cell;
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	public String getPassWord() {
		StringBuilder sb = new StringBuilder();
		for (String digit : passwordArr) {
			if (digit != null) {
				sb.append(digit);
			}
		}
		return sb.toString();
	}

	public void clearPassword() {
		for (int i = 0; i < LENGTH; i++) {
			passwordArr[i] = null;
			viewArr[i].setText(null);
		}
	}

	void notifyTextChanged() {
		if (listener == null) {
			return;
		}
		String password = getPassWord();
		listener.onTextChanged(password);
		if (password.length() == LENGTH) {
			listener.onInputFinish(password);
		}
	}

	@Override
	public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
		return inputView.requestFocus(direction, previouslyFocusedRect);
	}
}
