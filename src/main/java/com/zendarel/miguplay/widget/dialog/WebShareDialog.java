/*
 * Shows a bottom-anchored share sheet with five share targets and a cancel entry, all routed
 * through one onClick. Each share entry calls the matching method of the listener passed to the
 * constructor and leaves the sheet open. Cancel dismisses it and shows a short toast. With a null
 * listener no click does anything, cancel included.
 */
package com.zendarel.miguplay.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ToastUtils;

public class WebShareDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Receives the share-target callbacks; when null, onClick ignores every click.
     */
    private OnWebShareOnClickListener mOnWebShareOnClickListener;

    public WebShareDialog(@NonNull Context context, OnWebShareOnClickListener onWebShareOnClickListener) {
        super(context);
        this.mOnWebShareOnClickListener = onWebShareOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_share);
        Window dialogWindow = getWindow();
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        //设置高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置宽度
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // With bottom gravity, this y offset lifts the sheet 22 dp above the bottom edge of the
        // screen.
        lp.y = ConvertUtils.dp2px(22);
        getWindow().setAttributes(lp);
        // The back key may close the sheet, but taps outside it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        LinearLayout wxLayout = findViewById(R.id.web_wechat_layout);
        LinearLayout weiboLayout = findViewById(R.id.web_weibo_layout);
        LinearLayout qqLayout = findViewById(R.id.web_qq_layout);
        LinearLayout qzoneLayout = findViewById(R.id.web_qzone_layout);
        LinearLayout friendLayout = findViewById(R.id.web_friend_layout);
        TextView cancelTv = findViewById(R.id.web_share_cancel);

        wxLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnWebShareOnClickListener != null) {
            switch (v.getId()) {
                case R.id.web_friend_layout://朋友圈
                    mOnWebShareOnClickListener.onFriend();
                    break;
                case R.id.web_qq_layout://qq
                    mOnWebShareOnClickListener.onQQ();
                    break;
                case R.id.web_qzone_layout://QQ空间
                    mOnWebShareOnClickListener.onQZone();
                    break;
                case R.id.web_share_cancel://取消
                    dismiss();
                    ToastUtils.showShort(R.string.share_cancel);
                    break;
                case R.id.web_wechat_layout://微信
                    mOnWebShareOnClickListener.onWechat();
                    break;
                case R.id.web_weibo_layout://微博
                    mOnWebShareOnClickListener.onWeibo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the caller, with one method per share entry; onClick calls the one whose
     * layout was tapped.
     */
    public interface OnWebShareOnClickListener {
        void onWechat();

        void onFriend();

        void onQQ();

        void onQZone();

        void onWeibo();

    }
}
