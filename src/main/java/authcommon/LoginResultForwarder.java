package authcommon;

import android.os.Bundle;

/**
 * Forwards the result code and info of a request to the worker, mapping 103000 to 102000.
 */
final class LoginResultForwarder implements AuthRequest.ResultCallback {
    @Override
    public void onResult(Bundle bundle) {
        // 103000 is reported to the worker as 102000; every other code passes through unchanged.
        int resultCode = bundle.getInt("resultCode");
        if (103000 == resultCode) {
            resultCode = 102000;
        }
        this.owner.notifyCallback(resultCode, bundle.getString("resultInfo"));
    }

    private SsoWorkerThread owner;

    LoginResultForwarder(SsoWorkerThread worker) {
        owner = worker;
    }
}
