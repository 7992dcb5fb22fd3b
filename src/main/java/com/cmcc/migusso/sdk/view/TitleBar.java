package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


/**
 * Title bar of the SDK screens: a back area on the left (leftView holding leftIcon), the title in
 * the middle and an optional text button on the right. The title may come from android:text.
 */
public class TitleBar extends FrameLayout {
	public View leftView;
	public ImageView leftIcon;
	private TextView titleText;
	private TextView rightText;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		setMinimumHeight(height);
		leftIcon = new ImageView(context);
		leftIcon.setImageDrawable(backArrow(height / 2));
		FrameLayout left = new FrameLayout(context);
		left.addView(leftIcon, new LayoutParams(height / 2, height / 2, Gravity.CENTER));
		leftView = left;
		addView(leftView, new LayoutParams(height, height, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		titleText = new TextView(context);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		rightText = new TextView(context);
		rightText.setTextColor(Color.rgb(0x12, 0xbf, 0xc2));
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		rightText.setGravity(Gravity.CENTER);
		rightText.setPadding(height / 4, 0, height / 4, 0);
		rightText.setVisibility(View.GONE);
		addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			CharSequence title = a.getText(0);
			a.recycle();
			titleText.setText(title);
		}
	}

	/** A grey "<" chevron, the back mark. */
	private static Drawable backArrow(int size) {
		Path path = new Path();
		path.moveTo(0.65f * size, 0.15f * size);
		path.lineTo(0.3f * size, 0.5f * size);
		path.lineTo(0.65f * size, 0.85f * size);
		ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, size, size));
		arrow.getPaint().setColor(Color.DKGRAY);
		arrow.getPaint().setStyle(Paint.Style.STROKE);
		arrow.getPaint().setStrokeWidth(size / 10f);
		arrow.setIntrinsicWidth(size);
		arrow.setIntrinsicHeight(size);
		return arrow;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setLeftVisible(boolean visible) {
		leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightVisible(boolean visible) {
		rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightText(String text) {
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
	}

	public void setConfirmEnabled(boolean enabled) {
		rightText.setEnabled(enabled);
		rightText.setAlpha(enabled ? 1f : 0.4f);
	}

	/** The back (close) button's listener. */
	public void setOnBackClickListener(View.OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setOnRightClickListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
	}
}
