/*
 * Once bound, sends the current time, formatted by the client's dateFormat, to the SSO service,
 * then resets the connection.
 */
package sso.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcc.migusso.service.ISsoService;
import com.cmcc.util.LogUtil;

import java.util.Date;

final class UpdateDateServiceConnection implements ServiceConnection
{
    private MiguAuthClient owner;
    
    UpdateDateServiceConnection(MiguAuthClient client)
    {
        owner = client;
    }
    
    @Override
    public final void onServiceConnected(ComponentName componentname,
            IBinder ibinder)
    {
        // As in TokenServiceConnection, a null interface ends the handler with a log and no
        // result.
        owner.ssoService = ISsoService.Stub.asInterface(ibinder);
        if (null == owner.ssoService)
        {
            LogUtil.info("com.cmcc.migusso.service.SsoService get token, mIService = null.");
            return;
        }
        try
        {
            // The time comes from System.currentTimeMillis, so it follows the device clock and the
            // time zone of dateFormat.
            owner.ssoService.updateAppRespDate(owner.dateFormat.format(new Date(
                System.currentTimeMillis())));
            owner.bound = true;
            // resetConnection runs only after the date update succeeds. A RemoteException is just
            // logged.
            owner.resetConnection();
        }
        catch (RemoteException e)
        {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // A disconnect reports 102001 with no bundle or context. TokenServiceConnection instead
        // reports 102002 with its own request.
        owner.deliverResult(LoginResultBuilder.handleServerError(
            102001,
            (Bundle) null,
            (Context) null));
        owner.bound = false;
    }
}
