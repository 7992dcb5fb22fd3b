/*
 * Relays an AuthRequest result to an SsoWorkerThread, but only while that session still holds a
 * requestBundle.
 */
package authcommon;

import android.os.Bundle;

final class ResultForwarder implements AuthRequest.ResultCallback {

    private SsoWorkerThread session;

    ResultForwarder(SsoWorkerThread pSession) {
        this.session = pSession;
    }

    @Override
    public final void onResult(Bundle pBundle) {

        int resultCode = pBundle.getInt("resultCode");
        // Code 103000 is rewritten to 102000 before it is passed on.
        if (103000 == resultCode && this.session.requestBundle != null) {
            resultCode = 102000;
        }

        if (this.session.requestBundle != null) {
            this.session.sendResult(resultCode, pBundle.getString("resultInfo"));
        }

    }

}
