/*
 * On a 103000 response, copies sessionid and path into the owner's request bundle with code 102000
 * and reports that. Other codes are reported as received, and nothing is reported while
 * owner.requestBundle is null.
 */
package authcommon;

import android.os.Bundle;

/**
 * 获取sessionId回调
 */
final class SessionCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    SessionCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
    	int resultCode = bundle.getInt("resultCode");
    	
    	if (103000 == resultCode && null != owner.requestBundle) {
    		String sessionid = bundle.getString("sessionid");
    		String path = bundle.getString("path");
    		
    		owner.requestBundle.putInt("resultCode", 102000);
       		owner.requestBundle.putString("sessionid", sessionid);
    		owner.requestBundle.putString("path", path);
    		
    		// From here the reported resultInfo is read from owner.requestBundle, not from the
    		// response.
    		bundle = owner.requestBundle;//102000
    		resultCode = bundle.getInt("resultCode");
    	}
    	
        if (null != owner.requestBundle) {
        	SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
        }
    }
}
