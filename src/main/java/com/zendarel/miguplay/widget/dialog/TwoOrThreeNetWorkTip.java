/*
 * Shows a centered, dimmed prompt with a package-size line that can be hidden and two labeled
 * buttons, in its own layout and with no analytics. The constructor stores the size, the button
 * texts and the visibility flag. onCreate sizes the window and initView fills the views and
 * attaches handlers. Each button dismisses first and then calls onCancel or onConfim on the
 * inherited clickListener if one is set, while back press and outside touch close it without a
 * callback.
 */
package com.zendarel.miguplay.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ScreenUtils;

public class TwoOrThreeNetWorkTip extends BaseDialog {

    private String fileSize;

    private TextView fileSizeTxt;

    private TextView tvNegative;

    private TextView tvPositive;

    private String negative;

    private String positive;

    private boolean isShowFileSize;

    public TwoOrThreeNetWorkTip(@NonNull Context context, String fileSize,String negative, String positive,boolean isShowFileSize) {

        super(context);

        this.fileSize = fileSize;
        this.negative = negative;
        this.positive = positive;
        this.isShowFileSize=isShowFileSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window win = getWindow();

        setContentView(R.layout.dialog_two_three_network);

        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = win.getAttributes();

        params.gravity = Gravity.CENTER;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Leaves a 35 dp margin on each side, the same as the other centered two-button prompts.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(35f)*2;

        getWindow().setAttributes(params);

        setCancelable(true);

        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {

        fileSizeTxt = findViewById(R.id.file_size);

        tvNegative = findViewById(R.id.btn_negative);

        tvPositive = findViewById(R.id.btn_positive);

        // The label is built from a fixed prefix, the given size and "M"; fileSize "120" gives a
        // label ending in "120M".
        fileSizeTxt.setText("包体大小："+fileSize+"M");

        setTextViewText(tvNegative,negative);

        setTextViewText(tvPositive,positive);


        // Unlike TrafficTipDialog, no analytics event is recorded here; the handler only dismisses
        // and then calls the callback.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
        // Visibility is decided after the handlers are attached and depends only on the
        // constructor flag, not on whether fileSize is empty.
        if(isShowFileSize){
            fileSizeTxt.setVisibility(View.VISIBLE);
        }else {
            fileSizeTxt.setVisibility(View.GONE);
        }
    }
}
