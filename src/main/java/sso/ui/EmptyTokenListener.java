/*
 * Token callback that discards its reply, for requests whose result needs no handling.
 */
package sso.ui;

import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 空接口回调
 */
public final class EmptyTokenListener implements TokenListener
{

    @Override
    public final void onGetTokenComplete(JSONObject jsonData) {}

}
