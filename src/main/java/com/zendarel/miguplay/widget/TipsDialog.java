/*
 * A themed message dialog that holds the text passed to its constructor and shows it in the
 * content view once created; callers attach behavior to the confirm button through getSureBtn.
 */
package com.zendarel.miguplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import com.zendarel.miguplay.R;

/**
 * 自定义dialog，提示信息
 *
 */
public class TipsDialog extends Dialog {
    private Button sureBtn;
    private String msg;
    TextView content;

    /**
     * The message is kept until onCreate, because the TextView does not exist before then.
     */
    public TipsDialog(@NonNull Context context,String msg) {
        super(context, R.style.dialogTheme);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog);

        initView();
    }

    /**
     * Relies on setContentView having run, or findViewById returns null.
     */
    private void initView() {
        sureBtn = (Button) findViewById(R.id.sureBtn);
        content = (TextView) findViewById(R.id.content);

        content.setText(msg);
    }

    /**
     * Returns null until the dialog has been created; no click listener is set here, so the caller
     * must add one after showing.
     */
    public Button getSureBtn() {
        return sureBtn;
    }
}
