/*
 * On 103000 with a non-empty hs_text, tags the response as command 65 with code 102000 and passes
 * it to access$5800. Every other response ends in access$5300.
 */
package authcommon;

import android.os.Bundle;
import android.text.TextUtils;

final class HsTextCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    HsTextCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onResult(Bundle bundle) {
    	int resultCode = bundle.getInt("resultCode");
    	if (103000 == resultCode) {
    		String text = bundle.getString("hs_text");
    		if (!TextUtils.isEmpty(text)) {
				bundle.putInt("commandid", 65);
	        	// replace the result with the success code for the client side
	            bundle.putInt("resultCode", 102000);
	            
	            SsoWorkerThread.access$5800(owner, bundle);
	            
	            return;
			}
			// Reached when hs_text is null or empty, so 103000 is reported as plain 102000.
			resultCode = 102000;
		}
		SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
    }  
}
