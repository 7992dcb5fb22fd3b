/*
 * Hands the response's code and resultInfo to access$5300, with 103000 replaced by 102000.
 * owner.requestBundle plays no part.
 */
package authcommon;

import android.os.Bundle;

/**
 * 响应消息直接返回上层
 */
final class PlainResultCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    PlainResultCallback(SsoWorkerThread owner) {
    	this.owner = owner;
    }

    @Override
    public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        if (103000 == resultCode) {
        	resultCode = 102000;
        }
        SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
    }
}
