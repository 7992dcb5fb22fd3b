/*
 * Shows a centered, dimmed VIP benefits panel that neither the back key nor outside taps can
 * close. The only way out is the close image, whose click onClick turns into dismiss.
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

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ScreenUtils;

/**
 *
 * VIP权益说明
 */
public class VipDiaLog extends BaseDialog implements View.OnClickListener {
    private ImageView mColseImg;

    public VipDiaLog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mDialogWindow = getWindow();
        setContentView(R.layout.vip_privilege_dialog);
        mDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Screen width minus two 35 dp margins, so the panel keeps a gap from both screen edges.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(35) * 2; //默认值左边35 右边35
        getWindow().setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mColseImg = findViewById(R.id.vip_dialog_closeId);
        mColseImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the close image is registered with this listener, so any other id falls through to
        // the empty default.
        switch (view.getId()) {
            case R.id.vip_dialog_closeId:
                dismiss();
                break;
            default:
                break;
        }
    }

}
