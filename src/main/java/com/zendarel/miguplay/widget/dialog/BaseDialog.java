package com.zendarel.miguplay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.zendarel.miguplay.R;

/**
 * Base of the app's confirm/cancel dialogs: the subclass calls clickListener's onConfim or onCancel from
 * its two buttons.
 */
public class BaseDialog extends Dialog {

    protected OnClickListener clickListener;

    public interface OnClickListener {
        void onConfim();

        void onCancel();
    }

    /** With the app's dialog theme (R.style.dialogTheme). */
    public BaseDialog(@NonNull Context context) {
        this(context, R.style.dialogTheme);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Puts the text on the view unless it is empty: an empty text keeps the layout's own words.
     */
    protected void setTextViewText(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }
}
