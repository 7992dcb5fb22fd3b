/*
 * Shows a centered, dimmed dialog with a message, two labeled buttons and a close icon. The
 * constructor only stores the strings. onCreate sizes the window and then initView puts the
 * strings into the views and attaches handlers. Each button dismisses first and then notifies the
 * inherited clickListener, negative with onCancel and positive with onConfim. The close icon only
 * dismisses.
 */
package com.zendarel.miguplay.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ScreenUtils;

public class LoginStateChangeDialog extends BaseDialog {

    private TextView tvInfo;

    private String dialogInfo;

    private TextView tvNegative;

    private TextView tvPositive;

    private ImageView ivClose;

    private String negative;

    private String positive;

    /**
     * The values are kept until onCreate runs, because the views they go into do not exist before
     * setContentView.
     */
    public LoginStateChangeDialog(@NonNull Context context, String dialogInfo, String negative, String positive) {

        super(context);

        this.dialogInfo = dialogInfo;
        this.negative = negative;
        this.positive = positive;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window win = getWindow();

        setContentView(R.layout.dialog_login_state_change);

        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = win.getAttributes();

        params.gravity = Gravity.CENTER;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Leaves a 35 dp margin on each side; if dp2px(35f) returns 105 on a 1080-pixel-wide
        // screen, the dialog is 1080 - 210 = 870 pixels wide.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(35f)*2;

        getWindow().setAttributes(params);

        setCancelable(true);

        setCanceledOnTouchOutside(true);

        initView();
    }

    /**
     * Must run after setContentView, since findViewById only finds views in the inflated layout.
     */
    private void initView() {

        tvInfo = findViewById(R.id.tv_info);

        tvNegative = findViewById(R.id.btn_negative);

        tvPositive = findViewById(R.id.btn_positive);

        ivClose = findViewById(R.id.iv_close);

        tvInfo.setText(dialogInfo);

        setTextViewText(tvNegative,negative);

        setTextViewText(tvPositive,positive);


        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Dismissing before the callback means the dialog is already closing when the
               // listener runs, whether or not a listener is set.
               dismiss();

                if (null != clickListener) {

                    clickListener.onCancel();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                if (null != clickListener) {

                    clickListener.onConfim();
                }
            }
        });

        // The close icon calls neither onCancel nor onConfim, the same as a back press or an
        // outside touch, which setCancelable and setCanceledOnTouchOutside allow.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }
}
