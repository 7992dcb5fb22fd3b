/*
 * Shows a single message with one button whose label is supplied by the caller; tapping the button
 * only dismisses the dialog, with no callback. Everything is wired in onCreate from the shared
 * sso_dialog_union layout, which hides the second button and the vertical divider. The message and
 * label are kept from the constructor and read only there, when Dialog first shows the window.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

/**
 * 只有一行信息，只有一个关闭按钮
 */
public final class MessageDialog extends Dialog {
    private Context context;
    private String message;

    private String buttonText;

    /**
     * signString becomes the button label; a null value leaves the button with empty text.
     */
    public MessageDialog(Context context, String message, String signString) {
        super(context);
        this.context = context;
        this.message = message;
        this.buttonText = signString;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 关键是该句的设置，决定了dialog框中内容的显示
        setContentView(ResourceUtil.getLayoutId(context, "sso_dialog_union"));
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // 设置对话框的大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // The back key closes the dialog as well as the button; outside touches are ignored.
        setCancelable(true);

        mainMessage = (TextView) findViewById(ResourceUtil
                .getId(context, "tv_main_error_message"));
        secondaryChoice = (TextView) findViewById(ResourceUtil
                .getId(context, "tv_secondary_choice"));
        divider = (View) findViewById(ResourceUtil.getId(context,
                "view_vertical_divider"));
        mainChoice = (TextView) findViewById(ResourceUtil.getId(context,
                "tv_main_choice"));
        secondaryChoice.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // The texts are set only when both views were found in the layout.
        if (mainMessage != null && mainChoice != null) {
            mainChoice.setText(buttonText);
            mainMessage.setText(message);
        }
        mainChoice.setOnClickListener(new MessageDialogListener(this));
    }

    /**
     * 主按钮
     */
    private TextView mainChoice;

    /**
     * 次按钮
     */
    private TextView secondaryChoice;

    /**
     * 主信息
     */
    private TextView mainMessage;

    private View divider;
}
