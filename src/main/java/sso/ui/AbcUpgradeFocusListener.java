/*
 * Tints the upgrade screen's divider with the theme color while the watched input holds focus and
 * with the gray line color once focus leaves. It then passes the same focus event on to the SMS
 * code edit.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;
import com.cmcc.util.ResourceUtil;

/**
 * ABC升级页面输入框焦点监听
 *
 */
public final class AbcUpgradeFocusListener implements View.OnFocusChangeListener
{
    private AbcUpgradeActivity activity;

    public AbcUpgradeFocusListener(AbcUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
        {
            AbcUpgradeActivity.getDivider(activity).setBackgroundColor(activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_maintheme")));
        }
        else
        {
            AbcUpgradeActivity.getDivider(activity).setBackgroundColor(activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "sso_color_line_gray")));
        }
        // The forward runs after the tint in both branches, so the SMS code field gets every focus
        // change this listener receives.
        AbcUpgradeActivity.getSmsCodeEdit(activity).onFocusChange(v, hasFocus);
    }

}
