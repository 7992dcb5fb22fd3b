/*
 * Turns each reply from the remote SSO service into a JSON result and hands it to the owning
 * MiguAuthClient through deliverResult. On the success code 102000 the reply's command id picks
 * the builder; otherwise the resultCode itself does. Every branch assigns result, so each reply
 * leads to exactly one delivery.
 */
package sso.ui;

import android.os.Bundle;

import com.cmcc.migusso.service.IPCCallback;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

/**
 * Extends the AIDL stub, so callback is entered on a binder thread of this process, not the main
 * thread.
 */
final class IpcResultCallback extends IPCCallback.Stub
{
    private MiguAuthClient owner;

    IpcResultCallback(MiguAuthClient client)
    {
        owner = client;
    }
    
    @Override
    public final void callback(Bundle bundle)
    {
        // Bundle.getInt returns 0 for a missing key, and 0 matches no branch, so such a reply ends
        // in the final else with resultString.
        int resultCode = bundle.getInt("resultCode");
        JSONObject result = null;
        if (102000 == resultCode)
        {
            int commandid = bundle.getInt("commandid");
            LogUtil.info("commandid = " + commandid);
            // Command ids 3, 4, 5, 6, 16, 22, 66 and 67 share the authentication builder. They
            // also overwrite the static MiguAuthClient.passId, which becomes null when the bundle
            // has no passid.
            switch (commandid)
            {
                case 3:
                case 4:
                case 5:
                case 6:
                case 16:
                case 22:
                case 66:
                case 67:
                    result = LoginResultBuilder.authnResultJson(bundle);
                    MiguAuthClient.passId = bundle.getString("passid");
                    break;
                case 7:
                case 8:
                    result = LoginResultBuilder.userListJson(bundle);
                    break;
                case 13:
                    result = LoginResultBuilder.miguPassportJson(bundle);
                    break;
                case 17:
                    result = LoginResultBuilder.profileJson(bundle);
                    break;
                case 21:
                    result = LoginResultBuilder.avatarJson(bundle);
                    break;
                case 23:
                    result = LoginResultBuilder.deviceJson(bundle);
                    break;
                case 24:
                    result = LoginResultBuilder.resultStringJson(bundle);
                    break;
                case 25:
                    result = LoginResultBuilder.setPwdJson(resultCode, bundle);
                    break;
                case 27:
                    result = LoginResultBuilder.bindResultJson(resultCode,
                            bundle);
                    break;
                case 55:
                    result = LoginResultBuilder.profileWithAccountsJson(bundle);
                    break;
                case 56:
                    result = LoginResultBuilder.nicknameJson(bundle);
                    break;
                case 65:
                    result = LoginResultBuilder.hsTextJson(resultCode, bundle);
                    break;
                case 82:
                    result = LoginResultBuilder.passportJson(bundle);
                    break;
                // A success reply with an unlisted command id still produces a result, built by
                // resultJson with a null second argument.
                default:
                    result = LoginResultBuilder.resultJson(resultCode,
                            null);
                    break;
            }
        }
        else if (103602 == resultCode)
        {
            // Non-success codes that have their own shape are tested one by one. 103522 and 103521
            // reuse the bind builder that command 27 uses, with their own code passed in.
            result = LoginResultBuilder.bindAccountJson(bundle);
        }
        else if (103507 == resultCode)
        {
            result = LoginResultBuilder.smsEmailJson(bundle);
        }
        else if (103607 == resultCode)
        {
            result = LoginResultBuilder.smsCodeJson(bundle);
        }
        else if (103510 == resultCode
                || 103511 == resultCode)
        {
            result = LoginResultBuilder.smsOnlyJson(bundle);
        }
        else if (103516 == resultCode
                || 103515 == resultCode
                || 103901 == resultCode)
        {
            result = LoginResultBuilder.sessionJson(bundle);
        }
        else if (103522 == resultCode
                || 103521 == resultCode)
        {
            result = LoginResultBuilder.bindResultJson(resultCode, bundle);
        }
        else if (103530 == resultCode)
        {
            result = LoginResultBuilder.flowCodeJson(resultCode, bundle);
        }
        else
        {
            // Any other code falls back to resultJson with the service's resultString. For
            // example, code 102001 with resultString "x" becomes resultJson(102001, "x").
            result = LoginResultBuilder.resultJson(resultCode,
                    bundle.getString("resultString"));
        }
        
        LogUtil.info(result.toString());
        owner.deliverResult(result);
    }
}
