/*
 * Follows the same flow as the other remain-time notices but with its own layout. It is centered
 * and dimmed, and a single close area dismisses it and then calls the optional ok listener. It
 * also makes itself cancelable by back press and outside touch, and those paths close it without
 * calling the listener.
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
import android.widget.RelativeLayout;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ScreenUtils;

public class RemainTimeDialog3 extends Dialog {

    RelativeLayout close_rl;
    RemainTimeDialogListener remainTimeDialogListener;

    public RemainTimeDialog3(@NonNull Context context) {
        super(context,R.style.dialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remain_time3);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtils.getRelScreenWidth() - ScreenUtils.calculateValue(270f);
        win.setAttributes(params);

        // Set after setAttributes; these flags only change how the dialog can be dismissed, not
        // its size or position.
        setCancelable(true);

        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        close_rl = findViewById(R.id.close_rl);
        // The listener is read at tap time, so setting it after show still works.
        close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * A separate nested type from the listeners of the other remain-time dialogs, so an
     * implementation of one cannot be passed to another.
     */
    public interface RemainTimeDialogListener{
        void ok();
    }
}
