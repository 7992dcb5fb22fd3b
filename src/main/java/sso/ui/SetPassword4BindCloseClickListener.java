/*
 * Close button handler for the binding password screen that finishes the activity without calling
 * setResult here; the view argument is unused.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;

/**
 * 文件名称：SetPassword4BindCloseClickListener
 */
public final class SetPassword4BindCloseClickListener implements View.OnClickListener {
    private SetPassword4BindActivity activity;

    public SetPassword4BindCloseClickListener(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
