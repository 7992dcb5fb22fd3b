/*
 * Sends one request Bundle to the SSO service once it is bound. Replies come back through the
 * client's ipcCallback.
 */
package sso.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcc.migusso.service.ISsoService;
import com.cmcc.util.LogUtil;

final class TokenServiceConnection implements ServiceConnection
{
    private MiguAuthClient owner;
    
    private Bundle bundle;

    TokenServiceConnection(MiguAuthClient client, Bundle bundle)
    {
        owner = client;
        this.bundle = bundle;
    }
    
    @Override
    public final void onServiceConnected(ComponentName componentname,
            IBinder ibinder)
    {
        // A null binder gives a null interface. The request is then dropped with only an error
        // log, and no result is delivered.
        owner.ssoService = ISsoService.Stub.asInterface(ibinder);
        if (null == owner.ssoService)
        {
            LogUtil.error("com.cmcc.migusso.service.SsoService get token, mIService = null.");
            return;
        }
        try
        {
            // bound is set only after the remote call returns without error.
            owner.ssoService.callback(bundle, owner.ipcCallback);
            owner.bound = true;
        }
        catch (RemoteException e)
        {
            // On RemoteException the caller receives error 102001 built from this same request
            // bundle.
            owner.deliverResult(LoginResultBuilder.handleServerError(
                102001, bundle, owner.context));
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Losing the service reports 102002 for this connection's request and marks the client
        // unbound.
        owner.deliverResult(LoginResultBuilder.handleServerError(
            102002, bundle, owner.context));
        owner.bound = false;
    }
}
