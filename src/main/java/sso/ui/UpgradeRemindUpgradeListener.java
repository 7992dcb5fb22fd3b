/*
 * Handles the upgrade button. When the dialog is showing, it dismisses it and starts an upgrade
 * screen chosen by upgradeType, passing the account and nick name as intent extras.
 */
package sso.ui;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;
import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;

final class UpgradeRemindUpgradeListener implements View.OnClickListener {
    private UpgradeRemindDialog dialog;

    UpgradeRemindUpgradeListener(UpgradeRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // If the dialog isn't showing, the click does nothing at all.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            Intent intent = new Intent();
            // Type "0" opens AbcUpgradeActivity with the account as both ABC_ACCOUNT and
            // TARGET_PHONE, and NEEDSETPWD set to true.
            if (this.dialog.upgradeType.equals("0")) {
                intent.setClass(this.dialog.context,
                        AbcUpgradeActivity.class);
                intent.putExtra("ABC_ACCOUNT", this.dialog.account);
                intent.putExtra("TARGET_PHONE", this.dialog.account);
                intent.putExtra("upgradeType", this.dialog.upgradeType);
                intent.putExtra("nickName", this.dialog.nickName);
                intent.putExtra("NEEDSETPWD", true);
                this.dialog.context.startActivity(intent);
            } else if (this.dialog.upgradeType.equals("1")
                    || this.dialog.upgradeType.equals("2")) {
                // Types "1" and "2" open AbcUserCheckActivity with the account under userName; any
                // other type only dismisses the dialog.
                intent.setClass(this.dialog.context,
                        AbcUserCheckActivity.class);
                intent.putExtra("userName", this.dialog.account);
                intent.putExtra("nickName", this.dialog.nickName);
                intent.putExtra("upgradeType", this.dialog.upgradeType);
                this.dialog.context.startActivity(intent);
            }
        }

    }
}
