/*
 * Maps 103000 to 102000 and passes 103510 or 103511 unchanged to access$5800. Every other code
 * goes with its resultInfo to access$5300.
 */
package authcommon;

import android.os.Bundle;

final class Command51Callback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    Command51Callback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

	@Override
	public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        // Only the local code changes, so a 103000 response ends up in the access$5300 branch as
        // 102000.
        if (103000 == resultCode) {
        	resultCode = 102000;
        }
        if (103510 == resultCode || 103511 == resultCode) {
			
			SsoWorkerThread.access$5800(owner, bundle);
			
		} else {

        	SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
        }
	}
}
