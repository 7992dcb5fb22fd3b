/*
 * Shows a centered, dimmed upgrade prompt with the new client version, an optional image loaded
 * through Glide, and two buttons whose behavior depends on whether the upgrade is forced. The
 * constructor only stores its arguments. onCreate sizes the window and calls initView, which binds
 * the views and installs the button listeners, so setProgress has no effect until the dialog is
 * created and showing. Each button press records an analytics event through saveBIinfo and then
 * notifies the inherited clickListener, if one is set.
 */
package com.zendarel.miguplay.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.ScreenUtils;

/**
 * 升级对话框
 */
public class UpdateDialog extends BaseDialog {

    private Context mContext;
    private String mClientVersion;
    private String mUpdateDes;
    private ImageView ivUpdateDes;
    private TextView btnUpdate;
    private TextView btnCancle;
    private ProgressBar mProgressBar;
    private TextView tvVersion;
    /**
     * When true, the back key and outside taps cannot close the dialog, the cancel button shows
     * the exit text, pressing update keeps the dialog open, and setProgress may reveal the
     * progress bar.
     */
    private boolean isUpdateForce;//是否强制升级

    public UpdateDialog(Context context, String clientVersion, String updateDes, boolean isforce) {
        super(context);
        mContext = context;
        mClientVersion = clientVersion;
        mUpdateDes = updateDes;
        isUpdateForce = isforce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mDialogWindow = getWindow();
        setContentView(R.layout.dialog_update);
        mDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Leaves a 35 dp margin on each side; for example, if dp2px(35) returns 105 on a 1080 px
        // wide screen, the width is 1080 - 210 = 870 px.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(35) * 2;//默认值左边35 右边35
        getWindow().setAttributes(lp);
        // A forced update turns off both back-key and outside-touch cancelling, so the two buttons
        // are the only way to leave the dialog.
        setCancelable(!isUpdateForce);
        setCanceledOnTouchOutside(!isUpdateForce);
        initView();
    }

    private void initView() {
        tvVersion = findViewById(R.id.tv_version_update);
        btnUpdate = findViewById(R.id.btn_update);
        btnCancle = findViewById(R.id.btn_cancle);
        ivUpdateDes = findViewById(R.id.iv_update_des);
        mProgressBar = findViewById(R.id.progressBar_download);
        if (isUpdateForce) {
            btnCancle.setText(mContext.getString(R.string.up_dialog_exit));
        } else {
            btnCancle.setText(mContext.getString(R.string.up_dialog_cancel));
        }
        tvVersion.setText(mContext.getString(R.string.client_version, mClientVersion));
        // A description that ObjectUtils judges null hides the image instead of leaving an empty
        // gap; otherwise the string is handed to Glide as the image source.
        if (!ObjectUtils.isNull(mUpdateDes)) {
            ivUpdateDes.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).load(mUpdateDes).into(ivUpdateDes);
        } else {
            ivUpdateDes.setVisibility(View.GONE);
        }

        btnUpdate.setOnClickListener(new NoDoubleNetClickListener(mContext) {
            @Override
            public void onNoDoubleClick(View v) {
                if (!isUpdateForce) {//普通升级，直接隐藏dialog
                    saveBIinfo("update_0", "点击 升级弹框-确定按钮", false);
                    dismiss();
                } else {//强制升级 两个按钮置灰，更新按钮不可再点
                    saveBIinfo("forceUpdate_0", "点击 升级弹框-立即更新按钮", true);
                    btnCancle.setTextColor(mContext.getResources().getColor(R.color.plan_support_gray));
                    btnUpdate.setTextColor(mContext.getResources().getColor(R.color.plan_support_gray));
                    btnUpdate.setClickable(false);
                }
                // Runs in both modes, after dismiss in the normal case.
                if (clickListener != null) {
                    clickListener.onConfim();
                }
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUpdateForce) {
                    saveBIinfo("forceUpdate_1", "点击 升级弹框-退出按钮", true);
                } else {
                    saveBIinfo("update_1", "点击 升级弹框-取消按钮", false);
                }
                // Dismisses before notifying the listener, in both modes.
                dismiss();
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
    }

    /**
     * 更新进度:只显示强制更新的进度条
     *
     * @param max           最大进度
     * @param currentProgress 当前进度
     */
    public void setProgress(int max, int currentProgress) {
        // Progress is ignored before initView has run, while the dialog is hidden, and for normal
        // updates; the bar is made visible on the first call that passes this check.
        if (mProgressBar != null && isShowing() && isUpdateForce) {
            if (!mProgressBar.isShown()) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setMax(max);
            mProgressBar.setProgress(currentProgress);
        }
    }

    private void saveBIinfo(String eventType, String eventDesc, boolean isForce) {
        String packageName;
        // Picks the analytics page name from the forced flag; each caller passes the value that
        // matches its isUpdateForce branch.
        if (isForce) {
            packageName = "强制升级弹框提示";
        } else {
            packageName = "升级弹框提示";
        }
        ExtraBean bean = new ExtraBean();
        bean.setPageName(packageName);
        BIUtil.saveBIInfo(eventType, eventDesc, bean);

    }
}
