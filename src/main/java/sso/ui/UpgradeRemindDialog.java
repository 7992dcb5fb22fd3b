/*
 * Offers the user an account upgrade, with an upgrade button and a secondary button that closes
 * the dialog. The constructor stores the account, nick name and upgrade type in package-private
 * fields. UpgradeRemindUpgradeListener reads them when the upgrade button is tapped, to pick and
 * launch the next screen. onCreate fills the shared sso_dialog_union layout with resource texts,
 * and the secondary button keeps its layout label.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

public final class UpgradeRemindDialog extends Dialog {
    private TextView secondaryChoice;
    private TextView messageView;
    private TextView mainChoice;
    String nickName;
    String account;
    /**
     * The upgrade listener compares this with "0", "1" and "2"; with any other value the upgrade
     * button only closes the dialog.
     */
    String upgradeType;
    Context context;

    public UpgradeRemindDialog(Context context, String account,
                               String nickName, String upgradeType) {
        super(context);
        this.context = context;
        this.account = account;
        this.nickName = nickName;
        this.upgradeType = upgradeType;
        // Logs the upgrade type, which later selects the screen opened by the upgrade button.
        LogUtil.error("type", "type is :" + this.upgradeType);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // 设置对话框的大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // The back key closes the dialog without starting an upgrade.
        setCancelable(true);
        setContentView(ResourceUtil.getLayoutId(context, "sso_dialog_union"));
        secondaryChoice = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_secondary_choice"));
        mainChoice = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_main_choice"));
        messageView = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_main_error_message"));
        messageView.setText(ResourceUtil.getStringId(context,
                "sso_str_upgrade_remind_message"));
        mainChoice.setText(ResourceUtil.getStringId(context,
                "sso_str_upgrade_button_upgrade"));
        secondaryChoice.setOnClickListener(new UpgradeRemindCancelListener(this));
        mainChoice.setOnClickListener(new UpgradeRemindUpgradeListener(this));
    }
}
