/*
 * Shows a two-button prompt sized from fixed dimensions, docked at the bottom in portrait and
 * centred otherwise. The constructor inflates the layout, sizes the window and looks up the views
 * that showPrompt and onClick use. Yes forwards onConfirm to the callback; no reports a queue exit
 * to the listener and forwards onCancel, except while the exit message is shown. During that
 * message plain dismiss calls are ignored, so only a button click closes it.
 */
package com.privilin.hmcp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privilin.hmcp.R;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.utils.Logger;
import com.privilin.hmcp.utils.ScreenUtils2;

/**
 * 确认Dialog2.
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    private static final String TAG = ConfirmDialog2.class.getSimpleName();
    private final View contentView;
    private Context context;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;
    private ConfirmCallback callback;
    private HmcpPlayerListener listener;

    public ConfirmDialog2(Context context, ScreenOrientation screenOrientation, HmcpPlayerListener listener) {
        super(context, R.style.privilin_hmcp_dialog_style);
        // Must be assigned before applyOrientation, which reads this field for the portrait margin
        // and screen height.
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        contentView = View.inflate(context, R.layout.privilin_hmcp_layout_dialog, null);
        if ("migu".equals("tv")) {
            contentView.setFocusable(true);
        }
        // The content view has to be set before initViews, because findViewById searches it.
        setContentView(contentView);
        applyOrientation(screenOrientation);
        initViews();
    }

    private void initViews() {
        Logger.d(TAG, "===initView===");
        messageView = findViewById(R.id.tvPromptInfo);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    private void applyOrientation(ScreenOrientation orientation) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getContext().getResources().getDimension(R.dimen.privilin_hmcp_common_270dp);
        params.height = (int) getContext().getResources().getDimension(R.dimen.privilin_hmcp_common_173dp);
        if (orientation == ScreenOrientation.PORTRAIT) {
            params.gravity = Gravity.BOTTOM;
            // verticalMargin is a fraction of the container height, so the pixel offset is divided
            // by the screen height; for example 804 px over a 2400 px screen gives 0.335.
            params.verticalMargin = context.getResources().getDimension(R.dimen.privilin_hmcp_common_268dp) / ScreenUtils2.getScreenHeight(context);
        } else {
            params.gravity = Gravity.CENTER;
        }
        window.setAttributes(params);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示提示对话框
     */
    public void showPrompt(String message, String yes, String no) {
        Logger.d(TAG, "===show===" + message + "yes===" + yes + "no===" + no);
        // A literal backslash-n in the text becomes a real line break; a null or empty string
        // leaves the layout's text unchanged.
        if (messageView != null && !TextUtils.isEmpty(message)) {
            String messageStr = message.replace("\\n", "\n");
            messageView.setText(messageStr);
        }
        if (yesButton != null && !TextUtils.isEmpty(yes)) {
            String yesStr = yes.replace("\\n", "\n");
            yesButton.setText(yesStr);
        }
        if ("migu".equals("tv")) {
            yesButton.setTextColor(context.getResources().getColor(R.color.privilin_hmcp_btn_text_color_dialog));
            noButton.setTextColor(context.getResources().getColor(R.color.privilin_hmcp_btn_text_color_dialog));
            yesButton.requestFocus();
        }
        if (noButton != null && !TextUtils.isEmpty(no)) {
            String noStr = no.replace("\\n", "\n");
            noButton.setText(noStr);
        }
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void dismiss() {
        // Keeps the dialog open while it shows the exit message, so outside dismiss calls cannot
        // hide it; any other message closes normally.
        if (!messageView.getText().equals(contentView.getResources().getString(R.string.privilin_hmcp_exit_message))) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Logger.d(TAG, "==========onClick=======");
        if (id == R.id.btnYes) {
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (id == R.id.btnNo) {
            // With the exit message shown, the no button only closes the dialog without notifying
            // the listener or callback.
            if (!messageView.getText().equals(contentView.getResources().getString(R.string.privilin_hmcp_exit_message))) {
                if (listener != null) {
                    listener.onExitQueue();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
        // Calls the parent dismiss directly, so a click always closes the dialog even while the
        // exit message blocks the overridden dismiss.
        super.dismiss();
    }

    public interface ConfirmCallback {

        void onConfirm();

        void onCancel();
    }
}
