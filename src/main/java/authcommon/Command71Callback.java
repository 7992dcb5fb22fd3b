/*
 * Hands a 103000 response to access$7100 when the owner holds a request bundle. Otherwise it
 * reports the unmapped code and resultInfo through access$5300, even if owner.requestBundle is
 * null.
 */
package authcommon;

import android.os.Bundle;

final class Command71Callback implements AuthRequest.ResultCallback {
	
    private SsoWorkerThread owner;
    
    Command71Callback(SsoWorkerThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
       int resultCode = bundle.getInt("resultCode");
       if (103000 == resultCode && null != owner.requestBundle) {
    	   SsoWorkerThread.access$7100(owner, bundle);
       } else {
            SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
        }
    }
}
