/*
 * While owner.requestBundle is set, a 103000 response is rewritten to code 102000 and commandid 25
 * and passed to access$5800. Any other code goes unchanged to access$5300. Without a request
 * bundle the response is dropped.
 */
package authcommon;

import android.os.Bundle;

/**
 * 成功后以命令25继续处理
 */
final class LoginCommandCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    LoginCommandCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

	@Override
	public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        
        if (103000 == resultCode && null != owner.requestBundle) {
        	bundle.putInt("resultCode", 102000);
        	bundle.putInt("commandid", 25);
        	SsoWorkerThread.access$5800(owner, bundle);
		} else {
			 if (null != owner.requestBundle) {
	        	SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
		        }
		}
	}
}
