/*
 * Finishes the binding password screen with RESULT_OK (-1) in one of two ways. With no stored
 * password, it passes a "绑定成功" result JSON to the activity's callback, if one is set. With a
 * stored password, it returns msisdn and the typed password in an intent and first removes the
 * activity from ActivityStack.
 */
package sso.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;

import org.json.JSONObject;

/**
 * 文件名称：SetPassword4BindFinishRunnable
 */
public final class SetPassword4BindFinishRunnable implements Runnable {
    private SetPassword4BindActivity activity;

    public SetPassword4BindFinishRunnable(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // TextUtils.isEmpty treats a null and a zero-length password alike, so both take this
        // branch.
        if (TextUtils.isEmpty(SetPassword4BindActivity.getPassword(this.activity))) {
            if (SetPassword4BindActivity.getCallback(this.activity) != null) {
                JSONObject resultObj = SetPassword4BindActivity.buildResultJson("绑定成功");
                SetPassword4BindActivity.getCallback(this.activity).callback(resultObj);
            }

            this.activity.setResult(-1);
        } else {
            Intent intent = new Intent();
            intent.putExtra("msisdn", SetPassword4BindActivity.getMsisdn(this.activity));
            // The returned password is read from the edit field, not from the stored password
            // tested above.
            intent.putExtra("password", SetPassword4BindActivity.getPasswordEdit(this.activity).getText().toString());
            ActivityStack.getInstance().remove(this.activity);
            this.activity.setResult(-1, intent);
        }

        // Both branches reach this call, so the screen closes every time the runnable runs.
        this.activity.finish();
    }
}
