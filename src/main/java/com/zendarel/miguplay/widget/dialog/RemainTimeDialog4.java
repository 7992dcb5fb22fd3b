/*
 * Shows a centered, dimmed notice whose text view with id tv_ok, rather than a close area,
 * dismisses the dialog and then calls the optional ok listener. Back press and outside touch are
 * enabled and close the dialog without notifying the listener.
 */
package com.zendarel.miguplay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ScreenUtils;

public class RemainTimeDialog4 extends Dialog {

    RemainTimeDialogListener remainTimeDialogListener;

    TextView tv_close;

    public RemainTimeDialog4(@NonNull Context context) {
        super(context,R.style.dialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remain_time4);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // Uses the relative screen width minus calculateValue(270f), the same as the other
        // remain-time dialogs.
        params.width = ScreenUtils.getRelScreenWidth() - ScreenUtils.calculateValue(270f);
        win.setAttributes(params);

        setCancelable(true);

        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        // The field named tv_close holds the view with id tv_ok, and it is the only view given a
        // handler.
        tv_close = findViewById(R.id.tv_ok);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (remainTimeDialogListener!=null) {
                    remainTimeDialogListener.ok();
                }
            }
        });
    }

    public void setRemainTimeDialogListener(RemainTimeDialogListener remainTimeDialogListener) {
        this.remainTimeDialogListener = remainTimeDialogListener;
    }

    /**
     * Has its own nested interface, which cannot be used in place of the listener types of the
     * other remain-time dialogs.
     */
    public interface RemainTimeDialogListener{
        void ok();
    }
}
