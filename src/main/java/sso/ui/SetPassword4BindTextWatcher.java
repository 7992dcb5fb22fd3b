/*
 * Keeps the binding screen's confirm button disabled until the watched text is at least six
 * characters long: a length of 5 disables it and 6 enables it. No upper limit or character check
 * is applied here.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;

/**
 * 文件名称：SetPassword4BindTextWatcher
 */
public final class SetPassword4BindTextWatcher implements TextWatcher {
    private SetPassword4BindActivity activity;

    public SetPassword4BindTextWatcher(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.toString().length() < 6) {
            SetPassword4BindActivity.getConfirmButton(this.activity).setEnabled(false);
        } else {
            SetPassword4BindActivity.getConfirmButton(this.activity).setEnabled(true);
        }
    }
}
