/*
 * Password entry panel with six digit boxes and an on-screen numeric keypad. The one-argument
 * constructor inflates the layout and looks up its title, money texts, boxes and keys by resource
 * name. It hides the back arrow and registers this view as the click listener for the ten digit
 * keys and the delete key. onClick maps the clicked view's id to a digit, and appendDigit fills
 * the next box, while delete clears the last filled box. The password field is not written by the
 * key handlers; it is only read and set through the static accessors.
 */
package com.cmcc.migupaysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

/**
 * 自定义键盘
 *
 */
public class PassView extends LinearLayout implements View.OnClickListener {

	private TextView titleName;
	public TextView forgetPwdText;
	private ImageView titleBackView;
	public ImageView rightImage;
	public TextView allMoneyText;
	public TextView saveMoneyText;
	private Context context;

	/**
	 * Always six boxes; inputIndex addresses them in order.
	 */
	public TextView[] boxes;
	/**
	 * Index matches the digit, from zero to nine, with index 6 bound to the union_pay_keyboard_sex
	 * id.
	 */
	private TextView[] keys;
	private ImageView deleteKey;
	private View rootView;
	/**
	 * Index of the last filled box: -1 when empty, 5 when all six are filled. Example: after
	 * typing 1 and 2 it is 1, with boxes[0] showing 1 and boxes[1] showing 2.
	 */
	public int inputIndex = -1;

	/**
	 * Typing does not update this; the entered digits live only in the box texts.
	 */
	public String password;

	public PassView(Context context) {
		super(context);
		this.context = context;
		// Every lookup below assumes its id exists in this layout; a missing id leaves a null that
		// throws when the view is first used.
		rootView = View.inflate(this.context, ResourceUtil.getLayoutId(context, "union_pay_item_password"), null);
		titleBackView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_title_back_iv"));
		titleBackView.setVisibility(View.GONE);
		titleName = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_title_name_tv"));
		titleName.setText(this.context.getString(ResourceUtil.getStringId(context, "union_pay_migu_input_pwd")));
		rightImage = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_right_iv"));
		rightImage.setVisibility(View.VISIBLE);
		forgetPwdText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "migu_money_forget_pwd_tv"));
		saveMoneyText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "pay_migu_save_money_tv"));
		allMoneyText = (TextView) rootView.findViewById(ResourceUtil.getId(context, "pay_migu_all_money_tv"));

		boxes = new TextView[6];
		boxes[0] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_box1"));
		boxes[1] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_box2"));
		boxes[2] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_box3"));
		boxes[3] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_box4"));
		boxes[4] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_box5"));
		boxes[5] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_box6"));

		keys = new TextView[10];
		keys[0] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_zero"));
		keys[1] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_one"));
		keys[2] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_two"));
		keys[3] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_three"));
		keys[4] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_four"));
		keys[5] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_five"));
		keys[6] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_sex"));
		keys[7] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_seven"));
		keys[8] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_eight"));
		keys[9] = (TextView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_nine"));
		deleteKey = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_del"));

		// All ten digit keys and the delete key route their clicks to onClick on this view.
		for (int i = 0; i < 10; i++) {
			keys[i].setOnClickListener(this);
		}
		deleteKey.setOnClickListener(this);
		this.addView(rootView);
	}

	public PassView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void appendDigit(String num) {
		// Keeps inputIndex within -1..5: once it reaches 5, further digits are ignored. Example:
		// from -1 it becomes 0 and boxes[0] shows the digit.
		if (inputIndex >= -1 && inputIndex < 5) {
			inputIndex++;
			boxes[inputIndex].setText(num);
		}
	}

	@Override
	public void onClick(View v) {

		// Each check resolves an id by name through ResourceUtil on every click and compares it
		// with the clicked view's id.
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_one")) {
			appendDigit("1");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_two")) {
			appendDigit("2");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_three")) {
			appendDigit("3");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_four")) {
			appendDigit("4");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_five")) {
			appendDigit("5");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_sex")) {
			appendDigit("6");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_seven")) {
			appendDigit("7");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_eight")) {
			appendDigit("8");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_nine")) {
			appendDigit("9");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_zero")) {
			appendDigit("0");
		}

		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_del")) {
			// Requires inputIndex to be at least 0. It clears the box at inputIndex and then
			// decrements, so from 2 it empties boxes[2] and leaves 1; at -1 nothing happens.
			if (inputIndex - 1 >= -1) {
				boxes[inputIndex--].setText("");
			}
		}
	}

	/**
	 * Static accessors expose boxes and password to other classes; setPassword returns the value
	 * it stored.
	 */
	public static TextView[] getBoxes(PassView view) {
		return view.boxes;
	}

	public static String getPassword(PassView view) {
		return view.password;
	}

	public static String setPassword(PassView view, String password) {
		view.password = password;
		return password;
	}
}
