package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;

/**
 * 帐号升级页面返回键：关闭页面
 */
public final class AbcUpgradeBackListener implements View.OnClickListener {
    private AbcUpgradeActivity activity;

    public AbcUpgradeBackListener(AbcUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
