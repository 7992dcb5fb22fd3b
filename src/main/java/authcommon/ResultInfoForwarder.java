package authcommon;

import android.os.Bundle;

/**
 * Forwards the result code and info of a request to the worker, mapping 103000 to 102000.
 */
final class ResultInfoForwarder implements AuthRequest.ResultCallback {
    @Override
    public void onResult(Bundle bundle) {
        // A successful 103000 is reported as 102000; other codes pass through with the result
        // info.
        int resultCode = bundle.getInt("resultCode");
        if (103000 == resultCode) {
            resultCode = 102000;
        }
        this.owner.notifyCallback(resultCode, bundle.getString("resultInfo"));
    }

    private SsoWorkerThread owner;

    ResultInfoForwarder(SsoWorkerThread worker) {
        owner = worker;
    }
}
