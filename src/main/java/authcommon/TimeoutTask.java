/*
 * Timer task that reports code 102102, then detaches the request's listener so later results are
 * dropped.
 */
package authcommon;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

    private AuthRequest request;

    TimeoutTask(AuthRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.notifyResultCode(102102);
        this.request.listener = null;
    }

}
