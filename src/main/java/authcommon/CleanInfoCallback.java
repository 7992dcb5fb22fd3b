/*
 * Finishes a request by reporting a code to the owner. For codes other than 103000 or those
 * starting with 102, it first clears the login info stored for appId.
 */
package authcommon;

import android.os.Bundle;

import com.cmcc.migusso.auth.common.LoginInfo;

/**
 * 结果非103000时清除该应用的登录信息
 */
final class CleanInfoCallback implements AuthRequest.ResultCallback {
	private SsoWorkerThread owner;
	private String appId;
	
    CleanInfoCallback(SsoWorkerThread owner, String appId) {
    	this.owner = owner;
    	this.appId = appId;
    }

    @Override
    public final void onResult(Bundle bundle) {
    	  if (bundle != null) {
    		  int resultCode = bundle.getInt("resultCode");
    		  // The test runs on the decimal text, so 102202 is reported as it is and nothing is
    		  // cleared.
    		  if (String.valueOf(resultCode).startsWith("102")) {
    			  SsoWorkerThread.access$5300(owner, resultCode, null);
    			  return;
    		  }
    		  
    		  if (103000 != resultCode) {
    			  LoginInfo.cleanInfoByUser(owner.context, appId);
    		  }
    	  }
    	  // Reached for a null bundle and for every code not starting with 102, so each of these
    	  // reports 102000 after any cleanup.
    	  SsoWorkerThread.access$5300(owner, 102000, null);
    }
}
