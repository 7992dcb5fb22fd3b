/*
 * Tells the user that remaining time is low or used up, picking the text from the flag passed to
 * the constructor. onCreate styles and sizes the window, then initViews binds the close area and
 * the tip text. Tapping the close area records an analytics event for the flag, dismisses the
 * dialog, and then calls the listener set through setRemainTimeDialogListener, if there is one.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ScreenUtils;

public class RemainTimeDialog extends Dialog {
    public static final int HAVE_LITTLE_TIME = 1;      // 用户剩余时长不足
    public static final int HAVE_NONE_TIME = 2;        // 用户没有剩余时长
    private int mFlag;
    private TextView mTip;
    private RelativeLayout mCloseRl;
    ImageView icon;
    private RemainTimeDialogListener remainTimeDialogListener;

    /**
     * The flag is read in initViews, so it fixes both the text and the analytics event for the
     * life of the dialog.
     */
    public RemainTimeDialog(@NonNull Context context, int flag) {
        super(context, R.style.dialogTheme);
        this.mFlag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remain_time);
        Window win = getWindow();
        // Each window step is guarded, so a null window skips the sizing instead of throwing;
        // initViews still runs.
        if (null != win) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        WindowManager.LayoutParams params = null;
        if (null != win) {
            params = win.getAttributes();
        }
        if (null != params) {
            params.gravity = Gravity.CENTER;
        }
        if (null != params) {
            // The width comes from getRelScreenWidth minus a value scaled by calculateValue, not
            // from dp2px as in the BaseDialog subclasses.
            params.width = ScreenUtils.getRelScreenWidth() - ScreenUtils.calculateValue(270f);
        }
        if (null != win) {
            win.setAttributes(params);
        }
        initViews();
    }

    private void initViews() {
        mCloseRl = findViewById(R.id.close_rl);
        mCloseRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags 1 and 2 are logged; any other value logs nothing but still dismisses
                // and notifies.
                if (mFlag == HAVE_LITTLE_TIME) {
                    saveBiInfo("timealert1_0",
                            "\u65f6\u957f\u5f39\u6846(\u5269\u4f59\u65f6\u957f\u5373\u5c06\u7528\u5b8c)");
                } else if (mFlag == HAVE_NONE_TIME) {
                    saveBiInfo("timealert2_0",
                            "\u65f6\u957f\u5f39\u6846(\u5269\u4f59\u65f6\u957f\u5df2\u7528\u5b8c)");
                }
                dismiss();
                if (remainTimeDialogListener != null) {
                    remainTimeDialogListener.ok();
                }
            }
        });
        mTip = findViewById(R.id.tv_tip);
        // Any flag other than HAVE_LITTLE_TIME, including unknown values, shows the no-time text.
        if (mFlag == HAVE_LITTLE_TIME) {
            mTip.setText(R.string.remain_time_less);
        } else {
            mTip.setText(R.string.remain_time_none);
        }
    }

    public void setRemainTimeDialogListener(RemainTimeDialogListener remainTimeDialogListener) {
        this.remainTimeDialogListener = remainTimeDialogListener;
    }

    /**
     * The second argument becomes the page name of the extra bean, while the event description
     * passed to BIUtil is the same fixed string for both flags.
     */
    private void saveBiInfo(String eventType, String packageName) {
        ExtraBean extraBean = new ExtraBean();
        extraBean.setPageName(packageName);
        BIUtil.saveBIInfo(eventType, "\u70b9\u51fb \u5f39\u6846-\u589e\u52a0\u65f6\u957f\u6309\u94ae", extraBean);
    }

    /**
     * Called once for each tap on the close area, after dismiss.
     */
    public interface RemainTimeDialogListener {
        void ok();
    }

    public interface OnRemainTimeAddListener {
        void success();

        void failed();
    }
}
