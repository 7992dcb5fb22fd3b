/*
 * Shows a message with a main and a secondary button and reports the choice through a
 * BoolCallBack. The main button reports true and the secondary button reports false, each after
 * dismissing the dialog. The constructors only store the texts and the callback. onCreate fills
 * the shared sso_dialog_union layout and wires TwoButtonPositiveListener and
 * TwoButtonNegativeListener, which read the package-private callback field.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.util.ResourceUtil;

public final class TwoButtonDialog extends Dialog {
    /**
     * Optional label of the secondary button; null or empty keeps the label set in the layout.
     */
    private String secondaryText = null;
    private String message;
    private String choiceText;
    private Context context;
    /**
     * Null skips the report; the buttons then only dismiss the dialog.
     */
    BoolCallBack callback = null;
    private TextView mainMessage;
    private TextView mainChoice;
    private TextView secondaryChoice;

    public TwoButtonDialog(Context context, String message, String choiceText, BoolCallBack callback) {
        super(context);
        this.context = context;
        this.message = message;
        this.choiceText = choiceText;
        this.callback = callback;
    }

    public TwoButtonDialog(Context context, String message, String choiceText, String secondaryText, BoolCallBack callback) {
        super(context);
        this.context = context;
        this.message = message;
        this.choiceText = choiceText;
        this.secondaryText = secondaryText;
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
        // The back key cancels without calling the callback, as no cancel listener is set.
        setCancelable(true);

        secondaryChoice = (TextView) findViewById(ResourceUtil.getId(context, "tv_secondary_choice"));
        mainChoice = (TextView) findViewById(ResourceUtil.getId(context, "tv_main_choice"));
        mainMessage = (TextView) findViewById(ResourceUtil.getId(context, "tv_main_error_message"));
        mainMessage.setText(message);
        mainChoice.setText(choiceText);
        // Example: the four-argument constructor leaves secondaryText null, so the layout's own
        // label stays.
        if (!TextUtils.isEmpty(secondaryText)) {
            secondaryChoice.setText(secondaryText);
        }
        secondaryChoice.setOnClickListener(new TwoButtonNegativeListener(this));
        mainChoice.setOnClickListener(new TwoButtonPositiveListener(this));
    }
}
