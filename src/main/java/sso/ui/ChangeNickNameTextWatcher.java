/*
 * Keeps the activity's nickname in step with the text field, and enables the title bar's confirm
 * button only while that nickname has content.
 */
package sso.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;

/**
 * 修改昵称页面
 */
public final class ChangeNickNameTextWatcher implements TextWatcher
{

	private ChangeNickNameActivity activity;

    public ChangeNickNameTextWatcher(ChangeNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Stored trimmed, so "  ab " is saved as "ab" and all-blank input is saved as empty, which
        // disables confirm below; the submit listener sends this stored value.
        ChangeNickNameActivity.setNickName(activity, s.toString().trim());
        if (TextUtils.isEmpty(ChangeNickNameActivity.getNickName(activity)))
        {
            ChangeNickNameActivity.getTitleBar(activity).setConfirmEnabled(false);
        }
        else
        {
            ChangeNickNameActivity.getTitleBar(activity).setConfirmEnabled(true);
        }
    }

}
