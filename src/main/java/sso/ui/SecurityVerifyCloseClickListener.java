/*
 * Close button for the verify screen. It hides the soft keyboard using the SMS code field's window
 * token, then finishes the activity without setting a result.
 */
package sso.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migusso.sdk.activity.SecurityVerifyActivity;

/**
 * 文件名称：SecurityVerifyCloseClickListener
 */
public final class SecurityVerifyCloseClickListener implements View.OnClickListener {
    private SecurityVerifyActivity activity;

    public SecurityVerifyCloseClickListener(SecurityVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // The hide call runs only when the input method manager reports itself active, so it is
        // skipped when no view is using an input method.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(SecurityVerifyActivity.getSmsCodeEditText(this.activity).getWindowToken(), 0);
        }

        this.activity.finish();
    }
}
