package authcommon;

import android.os.Bundle;

/**
 * Passes a successful result bundle on to the worker; otherwise forwards the result code and info.
 */
final class DispatchResultHandler implements AuthRequest.ResultCallback {
    DispatchResultHandler(SsoWorkerThread worker) {
        owner = worker;
    }

    /**
     * @param bundle callback result bundle
     */
    @Override
    public void onResult(Bundle bundle) {
        int resultcode = bundle.getInt("resultCode");

        // A success goes to handleSuccessResult with the full bundle; with no request bundle set,
        // the result is dropped.
        if (103000 == resultcode && this.owner.requestBundle != null) {
            this.owner.handleSuccessResult(bundle);
        } else if (this.owner.requestBundle != null) {
            this.owner.notifyCallback(resultcode, bundle.getString("resultInfo"));
        }
    }

    private SsoWorkerThread owner;
}
