/*
 * Shows a semi-transparent loading box with a spinning icon and a short message, which neither the
 * back key nor an outside touch can close, so the caller must call dismiss. The content view is
 * inflated from the sso_toast layout in the constructor, so onCreate only attaches it to the
 * window. show restarts the rotation each time the dialog appears.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.ResourceUtil;

public final class LoadingDialog2 extends Dialog {
    private String message;
    private Context context;
    private View contentView;
    private TextView messageView;
    private ImageView iconView;
    private Animation rotateAnimation;

    public LoadingDialog2(Context context) {
        super(context);
        this.context = context;
        this.message = "处理中";
        contentView = createContentView();
    }

    public LoadingDialog2(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
        contentView = createContentView();
    }

    private View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(
                ResourceUtil.getLayoutId(this.context, "sso_toast"), null);
        this.messageView = (TextView) view.findViewById(ResourceUtil
                .getId(this.context, "sso_toast_msg_tv"));
        this.messageView.setText(this.message);
        this.iconView = (ImageView) view.findViewById(ResourceUtil
                .getId(this.context, "sso_toast_iv"));
        // The cast needs the icon's parent in sso_toast to be a LinearLayout; otherwise a
        // ClassCastException is thrown here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.iconView
                .getLayoutParams();
        // Forces the icon into a 26 by 26 square, sized through ResUtil.dp2px.
        layoutParams.width = ResUtil.dp2px(this.context, 26.0F);
        layoutParams.height = ResUtil.dp2px(this.context, 26.0F);
        this.iconView.setLayoutParams(layoutParams);
        Drawable loadingDrawable = ResUtil.getDrawableFromAsserts(this.context,
                "sso_loading");
        this.iconView.setBackgroundDrawable(loadingDrawable);
        this.iconView.setVisibility(View.VISIBLE);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 and 0.5 put the pivot at the icon's
        // centre and it spins in place.
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F,
                1, 0.5F);
        // One full turn every 1.5 s at constant speed; a repeat count of -1 is Animation.INFINITE,
        // so it keeps spinning until the animation is cleared.
        this.rotateAnimation.setDuration(1500L);
        this.rotateAnimation.setRepeatCount(-1);
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setRepeatMode(-1);
        iconView.startAnimation(rotateAnimation);
        // Keeps the box at least 100 wide even for a very short message.
        view.setMinimumWidth(ResUtil.dp2px(this.context, 100.0F));
        return view;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is drawn at 80% opacity.
        lp.alpha = 0.8f;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(contentView);
    }

    @Override
    public final void show() {
        // startAnimation restarts the rotation from 0, so a dialog shown again after dismiss spins
        // again.
        if (this.iconView != null && this.rotateAnimation != null) {
            this.iconView.startAnimation(this.rotateAnimation);
        }

        super.show();
    }
}
