/*
 * Depending on the code, sends the response back into the owner through access$5800 or out as a
 * final result through access$5300.
 */
package authcommon;

import android.os.Bundle;

/**
 * 成功后以命令27继续处理<br>
 */
final class Command27Callback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    Command27Callback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

	@Override
	public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        
        // The bundle itself is rewritten to 102000 and commandid 27 before it reaches access$5800.
        if (103000 == resultCode) {
        	bundle.putInt("resultCode", 102000);
        	bundle.putInt("commandid", 27);
        	SsoWorkerThread.access$5800(owner, bundle);
		} else {
			// 103521 and 103522 also go to access$5800, but with their original code and
			// commandid.
			if (103522 == resultCode || 103521 == resultCode) {
				
				SsoWorkerThread.access$5800(owner, bundle);
				
			} else {
				SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
			}
		}
	}
}
