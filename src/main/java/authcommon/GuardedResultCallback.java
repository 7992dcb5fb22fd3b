/*
 * Reports the code and resultInfo to the owner through access$5300, changing 103000 to 102000.
 */
package authcommon;

import android.os.Bundle;

final class GuardedResultCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    GuardedResultCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");

        if (103000 == resultCode && null != owner.requestBundle) {
        	resultCode = 102000;
        }

        // A null owner.requestBundle means nothing is reported at all.
        if (null != owner.requestBundle) {
        	SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
        }
    }
}
