/*
 * Shows a short status dialog: a centered, transparent, non-cancelable window with an icon and the
 * given message, built from resources looked up by name. onCreate starts a Timer whose DismissTask
 * closes the dialog after 1000 ms and then runs callback. callback must be assigned before that
 * second passes to be called.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.util.ResourceUtil;

import java.util.Timer;

public final class LoadingDialog extends Dialog {

    /**
     * Invoked from the Timer's thread rather than the main thread, after the dialog is dismissed;
     * null means no call.
     */
    public ICallBack callback;
    /**
     * Package-visible so DismissTask can null it once the one-shot task has run.
     */
    Timer timer;
    private Context context;
    private String message;
    private TextView messageView;
    private ImageView iconView;

    public LoadingDialog(Context context, String message) {
        super(context, ResourceUtil.getStyleId(context, "loading_dialog"));
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which this order keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "sso_toast"));
        final Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        messageView = (TextView) findViewById(ResourceUtil.getId(context, "sso_toast_msg_tv"));
        iconView = (ImageView) findViewById(ResourceUtil.getId(context, "sso_toast_iv"));
        iconView.setBackgroundResource(ResourceUtil.getDrawableId(context, "icon_bind_success"));
        iconView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        timer = new Timer();
        // One-shot, 1000 ms after creation. Back and outside touches are disabled above, and
        // nothing else in this class closes the dialog.
        timer.schedule(new DismissTask(this), 1000);
    }



}
