package authcommon;

import android.os.Bundle;

/**
 * Forwards the result code and info of a request to the worker, mapping 103000 to 102000.
 */
final class ResultCodeForwarder implements AuthRequest.ResultCallback {
    @Override
    public void onResult(Bundle bundle) {
        // Success code 103000 becomes 102000 before the result goes to the worker; other codes are
        // passed on unchanged.
        int resultCode = bundle.getInt("resultCode");
        if (103000 == resultCode) {
            resultCode = 102000;
        }
        this.owner.notifyCallback(resultCode, bundle.getString("resultInfo"));
    }

    private SsoWorkerThread owner;

    /**
     * @param worker worker that receives the result
     */
    ResultCodeForwarder(SsoWorkerThread worker) {
        owner = worker;
    }
}
