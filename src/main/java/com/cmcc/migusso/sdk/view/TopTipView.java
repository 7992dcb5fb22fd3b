package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hint strip at the top of a form: one line of text (messageText, android:text of the layout) on a pale background.
 */
public class TopTipView extends LinearLayout {
	public TextView messageText;

	public TopTipView(Context context) {
		this(context, null);
	}

	public TopTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xff, 0xf6, 0xe0));
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		setPadding(pad * 2, pad, pad * 2, pad);
		messageText = new TextView(context);
		messageText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		addView(messageText);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
		messageText.setText(a.getText(0));
		a.recycle();
	}

	public void setTipText(String text) {
		messageText.setText(text);
	}
}
