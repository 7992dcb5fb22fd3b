/*
 * Copies device details from a 103000 response into the owner's request bundle and hands that
 * bundle to access$5800. Other codes go with their resultInfo to access$5300. Nothing happens
 * while owner.requestBundle is null.
 */
package authcommon;

import android.os.Bundle;

final class DeviceInfoCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    DeviceInfoCallback(SsoWorkerThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
    	int resultCode = bundle.getInt("resultCode");
    	
    	if (103000 == resultCode && null != owner.requestBundle) {
    		String customerid = bundle.getString("customerid");
    		String deviceid = bundle.getString("deviceid");
    		String deviceIdType = bundle.getString("deviceidtype");

    		owner.requestBundle.putInt("resultCode", 102000);
    		
    		owner.requestBundle.putString("customerid", customerid);
    		owner.requestBundle.putString("deviceid", deviceid);
       		owner.requestBundle.putString("deviceidtype", deviceIdType);

       		// The request bundle goes on, not the response. It now carries 102000 and the three
       		// copied values, and keys missing from the response are stored as null.
       		SsoWorkerThread.access$5800(owner, owner.requestBundle);
    	} else {
    		if (null != owner.requestBundle) {
    			SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
            }
    	}
    	
        
    }
}
