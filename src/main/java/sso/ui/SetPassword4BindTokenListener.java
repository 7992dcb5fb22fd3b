/*
 * Token callback for the binding password request; it passes the reply unchanged, together with
 * its activity, to SetPassword4BindActivity.dispatchResult.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 文件名称：SetPassword4BindTokenListener
 */
public final class SetPassword4BindTokenListener implements TokenListener {
    private SetPassword4BindActivity activity;

    public SetPassword4BindTokenListener(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject obj) {
        SetPassword4BindActivity.dispatchResult(this.activity, obj);
    }
}
