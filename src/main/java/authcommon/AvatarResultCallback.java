/*
 * Reports a request's result to its SsoWorkerThread owner. On 103000 it first adds the returned
 * avatar to the owner's request bundle. Nothing is reported while owner.requestBundle is null.
 */
package authcommon;

import android.os.Bundle;

/**
 * 获取用户头像地址回调
 */
final class AvatarResultCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;
    
    AvatarResultCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onResult(Bundle bundle) {
    	int resultCode = bundle.getInt("resultCode");
    	
    	if (103000 == resultCode && null != owner.requestBundle) {
    		String avatar = bundle.getString("avatar");
    		
    		owner.requestBundle.putInt("resultCode", 102000);
    		
    		owner.requestBundle.putString("avatar", avatar);
    		// After this swap, both the code (now 102000) and resultInfo come from
    		// owner.requestBundle, not from the response.
    		bundle = owner.requestBundle;
    		resultCode = bundle.getInt("resultCode");
		}
		
        if (null != owner.requestBundle) {
        	SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
        }
    }
}
