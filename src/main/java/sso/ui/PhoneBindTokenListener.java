/*
 * Receives the outcome of checkValidCode started by PhoneBindInputListener. It hides the loading
 * view, then hands the JSON to handleSendCodeResult.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

final class PhoneBindTokenListener implements TokenListener {
    private PhoneBindInputListener owner;
    
    PhoneBindTokenListener(PhoneBindInputListener listener)
    {
        owner = listener;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject walletError) {
        // 绑定结束后的回调
        owner.activity.hideLoading();
        ValidCode4BindActivity.handleSendCodeResult(owner.activity, walletError);
    }
}
