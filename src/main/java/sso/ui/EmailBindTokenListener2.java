/*
 * Receives the result of the email upgrade started by PhoneBindInputListener. It hides the loading
 * view shown there first, then passes the JSON to handleBindResult.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ValidCode4BindActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

final class EmailBindTokenListener2 implements TokenListener {
    private PhoneBindInputListener owner;
    
    EmailBindTokenListener2(PhoneBindInputListener listener)
    {
        owner = listener;
    }
    
    @Override
    public final void onGetTokenComplete(JSONObject walletError) {
        // 绑定结束后的回调
        owner.activity.hideLoading();
        ValidCode4BindActivity.handleBindResult(owner.activity, walletError);
    }
}
