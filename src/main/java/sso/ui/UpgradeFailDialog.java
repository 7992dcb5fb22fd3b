/*
 * Shows an upgrade-failed message with a single button that only closes the dialog. onCreate fills
 * the shared sso_dialog_union layout, hides the second button and the divider, and hands the
 * button to UpgradeFailListener.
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

import com.cmcc.util.ResourceUtil;

public final class UpgradeFailDialog extends Dialog {
    private String message;
    private Context context;
    private TextView messageView;
    private TextView mainChoice;
    private TextView secondaryChoice;
    private View divider;

    public UpgradeFailDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // 设置对话框的大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // The back key also closes the dialog; outside touches don't.
        setCancelable(true);
        // The content view is set after the no-title request, as Android requires
        // requestWindowFeature to come before setContentView.
        setContentView(ResourceUtil.getLayoutId(context, "sso_dialog_union"));
        mainChoice = (TextView) findViewById(ResourceUtil.getId(context, "tv_main_choice"));
        messageView = (TextView) findViewById(ResourceUtil.getId(context, "tv_main_error_message"));
        secondaryChoice = (TextView) findViewById(ResourceUtil.getId(context, "tv_secondary_choice"));
        divider = findViewById(ResourceUtil.getId(context, "view_vertical_divider"));
        // A null or empty message falls back to the sso_str_upgrade_failtip resource; e.g. ""
        // shows that default text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setText(ResourceUtil.getStringId(context, "sso_str_upgrade_failtip"));
        }
        secondaryChoice.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // There is no callback: closing reports nothing to the caller.
        mainChoice.setOnClickListener(new UpgradeFailListener(this));
    }

}
