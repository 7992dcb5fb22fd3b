/*
 * Shows a Toast centred on the screen whose view is a TextView inflated from toast_personal. Each
 * static showShort builds a new instance from the context returned by Utils.getContext() and shows
 * it at once with LENGTH_SHORT. The resource-id variants look up the string first, and a padding
 * of -1 keeps the layout's own padding.
 */
package com.zendarel.miguplay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.util.Utils;

/**
 *  使用自定义布局并居中显示的Toast
 */
public class PersonalCustomToast {
    /**
     * Stays null when the constructor gets a null context, and show then does nothing.
     */
    private Toast mToast;

    private PersonalCustomToast(Context context, CharSequence text, int duration, int padding) {
        if (context != null) {
            // Inflated without a parent, so the layout root itself must be a TextView for the cast
            // to hold.
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_personal, null);
            // Any value other than -1 is taken as dp for the left and right sides, with 5 dp top
            // and bottom; padding 12 gives 12 dp sides.
            if (padding != -1) {
                textView.setPadding(ScreenUtils.dp2px(padding), ScreenUtils.dp2px(5), ScreenUtils.dp2px(padding), ScreenUtils.dp2px(5));
            }
            textView.setText(text);
            mToast = new Toast(context);
            mToast.setDuration(duration);
            mToast.setView(textView);
            // Gravity.CENTER with zero offsets places the toast in the middle of the screen.
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    public static void showShort(CharSequence text) {
        PersonalCustomToast personalCustomToast = new PersonalCustomToast(Utils.getContext(), text, Toast.LENGTH_SHORT,-1);
        personalCustomToast.show();
    }

    public static void showShort(CharSequence text, int padding) {
        PersonalCustomToast personalCustomToast = new PersonalCustomToast(Utils.getContext(), text, Toast.LENGTH_SHORT,padding);
        personalCustomToast.show();
    }

    public static void showShort(int resId) {
        // The resource id is resolved to text here, before the toast is built.
        PersonalCustomToast personalCustomToast = new PersonalCustomToast(Utils.getContext(), Utils.getContext().getString(resId), Toast.LENGTH_SHORT,-1);
        personalCustomToast.show();
    }

    public static void showShort(int resId, int padding) {
        PersonalCustomToast personalCustomToast = new PersonalCustomToast(Utils.getContext(), Utils.getContext().getString(resId), Toast.LENGTH_SHORT,padding);
        personalCustomToast.show();
    }


    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

}
