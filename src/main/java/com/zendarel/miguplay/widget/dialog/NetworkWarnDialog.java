/*
 * Shows a centered, dimmed warning with info text, a confirm button and a close button. onCreate
 * sizes the window, initViews binds texts and handlers, and initData then decides whether to
 * reveal the close button by matching the stored message and button text against fixed strings.
 * With a clickListener set, the confirm button does not dismiss; closing is then left to the
 * caller, who can also reach the button through getBtnSure.
 */
package com.zendarel.miguplay.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ScreenUtils;

public class NetworkWarnDialog extends BaseDialog {
    private String mInfo;
    private String mPositive;
    private ImageButton mImgBtnClose;

    /**
     * With this constructor mInfo and mPositive stay null, so the layout's own info lines are kept
     * and initData never reveals the close button.
     */
    public NetworkWarnDialog(@NonNull Context context) {
        super(context);
    }

    public NetworkWarnDialog(@NonNull Context context, String info, String positive) {
        super(context);
        this.mInfo = info;
        this.mPositive = positive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_warning);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        // Subtracts 60 dp in total, 30 dp per side, where the other centered dialogs here use 35
        // dp per side.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60f);
        win.setAttributes(params);
        initViews();
        initData();
    }

    /**
     * Runs after initViews because it needs mImgBtnClose. It only ever makes the button visible,
     * so otherwise the button keeps the visibility the layout gives it. Both strings must be
     * non-empty, the button text must equal the first literal exactly and the message must contain
     * the second.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mInfo) && !TextUtils.isEmpty(mPositive)
                && TextUtils.equals(mPositive, "\u91cd\u65b0\u767b\u5f55")
                && mInfo.contains("\u8bf7\u60a8\u91cd\u65b0\u767b\u5f55")) {
            mImgBtnClose.setVisibility(View.VISIBLE);
        }
    }

    TextView btnSure;

    private void initViews() {
        btnSure = findViewById(R.id.btn_positive);
        mImgBtnClose = findViewById(R.id.dialog_close_imgbtn);
        TextView infoone = findViewById(R.id.tv_info_one);
        TextView infotwo = findViewById(R.id.tv_info_two);
        // A non-empty message replaces the first line and hides the second; a null or empty
        // message leaves both layout lines as they are.
        if (!TextUtils.isEmpty(mInfo)) {
            infoone.setText(mInfo);
            infotwo.setVisibility(View.GONE);
        }

        setTextViewText(btnSure, mPositive);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener == null) {
                    dismiss();
                } else {
                    clickListener.onConfim();
                }

            }
        });

        mImgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public TextView getBtnSure() {
        return btnSure;
    }
}
