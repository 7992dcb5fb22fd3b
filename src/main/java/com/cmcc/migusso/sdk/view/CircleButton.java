package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with fully rounded ends: teal while enabled, grey while disabled, white text.
 */
public class CircleButton extends Button {

	public CircleButton(Context context) {
		this(context, null);
	}

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(1000f);
		shape.setColor(new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} },
				new int[] { Color.rgb(0x80, 0x80, 0x80), Color.rgb(0x0e, 0x8e, 0x91) }));
		setBackground(shape);
		setTextColor(Color.WHITE);
	}
}
