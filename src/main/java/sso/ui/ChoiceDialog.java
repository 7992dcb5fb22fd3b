/*
 * Shows a one-button message dialog built from the shared sso_dialog_union layout, with an
 * optional callback that runs after the button dismisses it. The constructors only store the
 * context, message and callback. The views are looked up and filled in onCreate, which Dialog runs
 * on first show. The public title and textColor fields are read there too, so they must be set
 * before the dialog is first shown. ChoiceClickListener reads the package-private callback field.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.util.ResourceUtil;

public final class ChoiceDialog extends Dialog {
    public String title;
    public int textColor;
    private String message;
    private Context context;
    /**
     * Null when a constructor without a callback is used; the button then only dismisses.
     */
    ICallBack callback = null;
    private TextView messageView;
    private TextView choiceView;
    private TextView secondaryChoice;
    private View divider;

    public ChoiceDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    // 最后一个参数未被使用
    public ChoiceDialog(Context context, String message, byte flag) {
        super(context);
        this.context = context;
        this.message = message;
    }

    public ChoiceDialog(Context context, String message, ICallBack callback) {
        super(context);
        this.context = context;
        this.message = message;
        this.callback = callback;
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
        // The back key cancels the dialog, but no cancel listener is set, so the callback runs
        // only from the button.
        setCancelable(true);

        messageView = (TextView) findViewById(ResourceUtil.getId(context, "tv_main_error_message"));
        messageView.setText(message);
        choiceView = (TextView) findViewById(ResourceUtil.getId(context, "tv_main_choice"));
        secondaryChoice = (TextView) findViewById(ResourceUtil.getId(context, "tv_secondary_choice"));
        // The layout holds two buttons and a divider; this dialog hides the second button and the
        // divider so only tv_main_choice stays.
        secondaryChoice.setVisibility(View.GONE);
        divider = (View) findViewById(ResourceUtil.getId(context, "view_vertical_divider"));
        divider.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) {
            choiceView.setText(title);
        }
        // Zero means no override and the layout's colour stays; any nonzero ARGB value, e.g.
        // 0xFF0000FF, is applied.
        if (textColor != 0) {
            choiceView.setTextColor(textColor);
        }
        choiceView.setOnClickListener(new ChoiceClickListener(this));
    }
}
