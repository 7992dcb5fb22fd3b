package authcommon;

import android.os.Bundle;

/**
 * Forwards the result code and info to the worker while a request bundle is set,
 * mapping 103000 to 102000.
 */
final class AbortResultForwarder implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;

    /**
     * @param owner worker that receives the result
     */
    AbortResultForwarder(SsoWorkerThread owner) {
        this.owner = owner;
    }

    @Override
    /**
     * @param bundle callback result bundle
     */
    public void onResult(Bundle bundle) {
        // With no request bundle set, the result is ignored entirely, including a success.
        int resultcode = bundle.getInt("resultCode");
        if (103000 == resultcode && this.owner.requestBundle != null) {
            resultcode = 102000;
        }
        if (this.owner.requestBundle != null) {
            this.owner.notifyCallback(resultcode, bundle.getString("resultInfo"));
        }
    }
}
