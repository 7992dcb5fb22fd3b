/*
 * Click handler for the user-check screen; on any click it finishes the activity it was built with
 * and sets no result.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;

/**
 * 文件名称：AbcUserCheckCloseClickListener
 */
public final class AbcUserCheckCloseClickListener implements View.OnClickListener {
    private AbcUserCheckActivity activity;

    public AbcUserCheckCloseClickListener(AbcUserCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
