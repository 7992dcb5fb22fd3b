/*
 * Hands the result of a token request straight to UserManageActivity.handleAvatarUploadResult
 * along with the activity. It does no checking of its own, including for null.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class ProfileTokenListener implements TokenListener{
    private UserManageActivity activity;
    public ProfileTokenListener(UserManageActivity parent){
        this.activity = parent;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        UserManageActivity.handleAvatarUploadResult(activity, jsonObject);
    }
}
