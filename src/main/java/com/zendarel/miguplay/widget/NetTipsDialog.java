/*
 * A dialog in the dialogTheme style with confirm and cancel buttons from the net_tips_dialog
 * layout. The views are looked up in onCreate, so getSureBtn and getCancelBtn return null until
 * the dialog has been created. The confirm callback given to setConfirmListener runs right after
 * the dialog is dismissed.
 */
package com.zendarel.miguplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendarel.miguplay.R;

/**
 * 断网给与的操作提示
 */
public class NetTipsDialog extends Dialog {
    private Button sureBtn;
    private Button cancelBtn;
    private String msg;
    TextView content;

    public NetTipsDialog(@NonNull Context context, String msg) {
        super(context, R.style.dialogTheme);
        this.msg = msg;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_tips_dialog);
        initView();
    }
    /**
     * Must run after setContentView, since findViewById searches the content that was just set.
     */
    private void initView(){
         cancelBtn = (Button) findViewById(R.id.cancelBtn);
         sureBtn = (Button) findViewById(R.id.sureBtn);
         content = (TextView) findViewById(R.id.content);
        // sureBtn closes the dialog and then runs the confirm listener, if one is set.
        sureBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener!= null){
                    confirmListener.go();
                }
            }
        });
        // cancelBtn only closes the dialog.
        cancelBtn .setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns null before onCreate has run.
     */
    public Button getCancelBtn() {
        return cancelBtn;
    }

    public Button getSureBtn() {
        return sureBtn;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Read at click time, so it may be set before or after showing; with none set, the confirm
     * button only dismisses.
     */
    ConfirmListener confirmListener;

    public interface ConfirmListener{
        void go();
    }
}
