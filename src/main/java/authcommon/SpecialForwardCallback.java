/*
 * Passes a 103000 response to access$6700 while owner.requestBundle is set. Any other code goes
 * unmapped, with its resultInfo, to access$5300. A null request bundle drops the response.
 */
package authcommon;

import android.os.Bundle;

final class SpecialForwardCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    SpecialForwardCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
    	int resultCode = bundle.getInt("resultCode");
    	if (103000 == resultCode && null != owner.requestBundle) {
    		SsoWorkerThread.access$6700(owner, bundle);
    	} else {
    		 if (null != owner.requestBundle) {
                 SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
             }
		}
       
    }
}
