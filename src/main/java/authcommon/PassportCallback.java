/*
 * Sends 103510 and 103511 unchanged to access$5800, and turns a passport response with code 102000
 * into command 13 for access$5800. Everything else is reported through access$5300, with 103000
 * mapped to 102000.
 */
package authcommon;

import android.os.Bundle;

final class PassportCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    PassportCallback(SsoWorkerThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        if (103000 == resultCode) {
        	resultCode = 102000;
        }
        if (103510 == resultCode || 103511 == resultCode) {
			
			SsoWorkerThread.access$5800(owner, bundle);
			
		} else {
			  // The test sees the mapped code, so both 103000 and an original 102000 qualify.
			  // getBoolean gives false when isMiguPassport is absent.
			  if (bundle.getBoolean("isMiguPassport") && resultCode == 102000) {
		        	bundle.putInt("resultCode", resultCode); //replace 103000 to 102000
		        	bundle.putInt("commandid", 13);

		        	SsoWorkerThread.access$5800(owner, bundle);
		            return;
		      }
			  
		       SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
		}
    }  
}
