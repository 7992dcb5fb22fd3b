/*
 * Shows a centered, dimmed notice with a single close area that dismisses it and then notifies an
 * optional listener. It sets no cancel flags itself, so back press and outside touch follow the
 * Dialog defaults and dialogTheme. Those paths never call the listener.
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

public class RemainTimeDialog2 extends Dialog {

    RelativeLayout close_rl;
    RemainTimeDialogListener remainTimeDialogListener;

    public RemainTimeDialog2(@NonNull Context context) {
        super(context,R.style.dialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remain_time2);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // Uses the same width rule as the other remain-time dialogs: the relative screen width
        // minus calculateValue(270f).
        params.width = ScreenUtils.getRelScreenWidth() - ScreenUtils.calculateValue(270f);
        win.setAttributes(params);
        initViews();
    }

    private void initViews() {
        close_rl = findViewById(R.id.close_rl);
        // dismiss runs before ok, so the listener acts after the dialog has started closing.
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

    /**
     * Can be set before or after show, because the handler reads the field at tap time.
     */
    public void setRemainTimeDialogListener(RemainTimeDialogListener remainTimeDialogListener) {
        this.remainTimeDialogListener = remainTimeDialogListener;
    }

    public interface RemainTimeDialogListener{
        void ok();
    }

}
