/*
 * Relays every response to access$5300 with its resultInfo, after mapping 103000 to 102000. The
 * owner's request bundle is not checked.
 */
package authcommon;

import android.os.Bundle;

final class RelayResultCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    RelayResultCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        if (103000 == resultCode) {
        	resultCode = 102000;
        }
        SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
    }
}
