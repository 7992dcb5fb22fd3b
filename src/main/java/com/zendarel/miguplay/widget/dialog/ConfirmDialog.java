/*
 * A centered confirmation dialog with a message and two text buttons. Each button logs a BI event
 * when the message contains the not_net_show string, then dismisses the dialog, then calls
 * onCancel or onConfim on clickListener when one is set. isForce decides whether back and outside
 * taps can close the dialog. setForceable applies it at once and onCreate applies it again.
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

public class ConfirmDialog extends BaseDialog {

    private TextView tvInfo;
    private TextView tvNegative;
    private TextView tvPositive;
    private String dialogInfo;
    private String negative;
    private String positive;

    /**
     * Used to read the not_net_show string resource for the no-network check.
     */
    private Context mContext;
    /**
     * Defaults to false, so the dialog can be cancelled unless setForceable(true) is called.
     */
    private boolean isForce;

    public ConfirmDialog(@NonNull Context context,String info,String negative,String positive) {
        super(context);
        dialogInfo = info;
        this.negative = negative;
        this.positive = positive;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        setContentView(R.layout.dialog_confirm);

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Leaves a 35 dp margin on each side; if dp2px gives 105 on a 1080 px screen, the window
        // is 870 px wide.
        lp.width = ScreenUtils.getScreenWidth() - 2 * ConvertUtils.dp2px(35f);
        getWindow().setAttributes(lp);
        // Applied again here so a setForceable call made before the dialog was created still
        // holds.
        setCancelable(!isForce);
        setCanceledOnTouchOutside(!isForce);
        initView();
    }

    private void initView(){
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvNegative = (TextView) findViewById(R.id.btn_negative);
        tvPositive = (TextView) findViewById(R.id.btn_positive);
        tvInfo.setText(dialogInfo);
        setTextViewText(tvNegative,negative);
        setTextViewText(tvPositive,positive);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the no-network prompt is logged, detected by its message containing the
                // not_net_show text.
                if (dialogInfo.contains(mContext.getString(R.string.not_net_show))) {
                    saveBIinfo("noNetwork_0", "点击 无网络提示弹窗-取消按钮");
                }
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismiss();
                if (clickListener != null){
                    clickListener.onCancel();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogInfo.contains(mContext.getString(R.string.not_net_show))) {
                    saveBIinfo("noNetwork_1", "点击 无网络提示弹窗-去设置按钮");
                }
                dismiss();
                if (clickListener != null){
                    clickListener.onConfim();
                }
            }
        });

    }

    /**
     * With isForce true, neither the back key nor a tap outside closes the dialog; only the two
     * buttons do. The setting is kept and also applied when onCreate runs.
     */
    public void setForceable(boolean isForce) {
        this.isForce = isForce;
        setCancelable(!isForce);
        setCanceledOnTouchOutside(!isForce);
    }

    /**
     * Records the event through BIUtil under the no-network prompt's page name, whatever the
     * dialog's message was.
     */
    private void saveBIinfo(String eventType, String eventDesc) {
        ExtraBean extraBean = new ExtraBean();
        extraBean.setPageName("无网络提示弹窗");
        BIUtil.saveBIInfo(eventType, eventDesc, extraBean);
    }
}
