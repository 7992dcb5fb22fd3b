package authcommon;

import android.os.Bundle;

/**
 * Forwards the result code and info to the worker while a request bundle is set,
 * mapping 103000 to 102000.
 */
final class ErrorResultForwarder implements AuthRequest.ResultCallback {
    @Override
    public void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        // Codes are remapped and forwarded only while a request bundle is set; otherwise nothing
        // is sent at all.
        if (103000 == resultCode
                && this.owner.requestBundle != null) {
            resultCode = 102000;
        }

        if (this.owner.requestBundle != null) {
            this.owner.notifyCallback(resultCode, bundle.getString("resultInfo"));
        }
    }

    private SsoWorkerThread owner;

    ErrorResultForwarder(SsoWorkerThread worker) {
        owner = worker;
    }
}
