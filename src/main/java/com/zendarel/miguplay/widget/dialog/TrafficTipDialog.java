/*
 * Shows a centered, dimmed prompt with a package-size line that can be hidden and two labeled
 * buttons. The constructors only store values. onCreate sizes the window, and initView fills the
 * views, attaches handlers and sets the visibility of the size line from isShowFileSize. Each
 * button first records an analytics event tagged with mGameId, then dismisses, then calls onCancel
 * or onConfim on the inherited clickListener if one is set.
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
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ScreenUtils;

public class TrafficTipDialog extends BaseDialog {

    private String fileSize;

    private TextView fileSizeTxt;

    private TextView tvNegative;

    private TextView tvPositive;

    private String negative;

    private String positive;

    private boolean isShowFileSize;

    private String mGameId;


    public TrafficTipDialog(@NonNull Context context, String fileSize,String negative, String positive,boolean isShowFileSize,String gameId) {

        super(context);

        this.fileSize = fileSize;
        this.negative = negative;
        this.positive = positive;
        mGameId=gameId;
        this.isShowFileSize=isShowFileSize;
    }

    /**
     * Leaves fileSize unset. initView still builds the size label from it, and the label's
     * visibility depends only on isShowFileSize.
     */
    public TrafficTipDialog(@NonNull Context context, String negative, String positive,boolean isShowFileSize,String gameId) {

        super(context);

        this.negative = negative;
        this.positive = positive;
        mGameId=gameId;
        this.isShowFileSize=isShowFileSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window win = getWindow();

        setContentView(R.layout.dialog_traffic_tip);

        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = win.getAttributes();

        params.gravity = Gravity.CENTER;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Leaves a 35 dp margin on each side; if dp2px(35f) is 105 on a 1080-pixel-wide screen,
        // the width is 870.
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

        // The size string is shown exactly as given, followed by "M"; for fileSize "25.6" the
        // label ends in "25.6M".
        fileSizeTxt.setText("包体大小："+fileSize+"M");

        setTextViewText(tvNegative,negative);

        setTextViewText(tvPositive,positive);


        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded before dismiss and regardless of whether a listener is
                // set.
                saveBIinfo("data_1",
                        "\u70b9\u51fb \u6570\u636e\u7f51\u7edc\u5f39\u6846\u63d0\u793a\u201c\u53d6\u6d88\u201d\u6309\u94ae\uff08xxx\u6e38\u620f\uff09");
               dismiss();

                if (null != clickListener) {

                    clickListener.onCancel();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBIinfo("data_0",
                        "\u70b9\u51fb \u6570\u636e\u7f51\u7edc\u5f39\u6846\u63d0\u793a\u201c\u7ee7\u7eed\u201d\u6309\u94ae\uff08xxx\u6e38\u620f\u540d\u79f0\uff09");


                dismiss();

                if (null != clickListener) {

                    clickListener.onConfim();
                }
            }
        });
        // Visibility is decided last, so the label text is filled in even when the label is
        // hidden.
        if(isShowFileSize){
            fileSizeTxt.setVisibility(View.VISIBLE);
        }else {
            fileSizeTxt.setVisibility(View.GONE);
        }
    }


    /**
     * BIUtil gets the caller's pageName argument as its description, while the extra bean always
     * gets the same fixed page name plus the game id.
     */
    private void saveBIinfo(String event_code, String pageName) {
        ExtraBean extraBean = new ExtraBean();
        extraBean.setPageName("\u6570\u636e\u6d41\u91cf\u5f39\u6846\u63d0\u793a");
        extraBean.setGameId(mGameId);
        BIUtil.saveBIInfo(event_code, pageName, extraBean);
    }

}
