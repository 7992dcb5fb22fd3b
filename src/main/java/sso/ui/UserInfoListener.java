/*
 * Applies the result of a user info request to UserManageActivity. It hides the loading indicator
 * first. On 102000 it stores the avatar, nickname, msisdn and implicit fields and sends message
 * 17. Any other code sends message 18 with the code in arg1 and resultString as text.
 */
package sso.ui;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class UserInfoListener implements TokenListener {
    private UserManageActivity activity;
    public UserInfoListener(UserManageActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        // The indicator is cleared before the code is checked, so success and failure both hide
        // it.
        activity.hideLoading();
        // optInt without a default gives 0 when resultCode is missing, which takes the failure
        // path.
        int resultCode = jsonObject.optInt("resultCode");
        if (resultCode == 102000) {
            UserManageActivity.setAvatarUrl(activity, jsonObject.optString("avatar"));
            UserManageActivity.setNickName(activity, jsonObject.optString("nickname"));
            UserManageActivity.setNewBindPhone(activity, jsonObject.optString("msisdn"));
            jsonObject.optString("email");
            // The implicit field is stored as a string; a missing value becomes an empty string.
            UserManageActivity.setPasswordSetFlag(activity, jsonObject.optString("implicit"));
            if (UserManageActivity.getHandler(activity) != null) {
                UserManageActivity.getHandler(activity).sendEmptyMessage(17);
            }
        } else {
            String resultString = jsonObject.optString("resultString");
            Message message = Message.obtain();
            message.what = 18;
            message.arg1 = resultCode;
            message.obj = resultString;
            if (UserManageActivity.getHandler(activity) != null) {
                UserManageActivity.getHandler(activity).sendMessage(message);
            }
        }
    }
}
