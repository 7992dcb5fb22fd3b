/*
 * A timer task for the SMS login code countdown. Each tick posts 17 while the countdown is
 * positive and 18 once it reaches zero. When the activity has a pending result and the countdown
 * reads exactly 30, the tick also posts 21.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;

import java.util.TimerTask;

final class SmsCountdownTask extends TimerTask {
    /**
     * The listener's activity field gives access to the login screen.
     */
    private SmsLoginCodeTokenListener state;
    
    SmsCountdownTask(SmsLoginCodeTokenListener s){
        this.state = s;
    }
    
    @Override
    public final void run() {
        if (SmsLoginActivity.getSmsCountdown(state.activity) > 0) {
            if (SmsLoginActivity.getHandler(state.activity) != null) {
                SmsLoginActivity.getHandler(state.activity).sendEmptyMessage(17);
                // The countdown is read again after 17 is queued, and the check is an exact match
                // on 30.
                if (SmsLoginActivity.isPendingResult(state.activity) && SmsLoginActivity.getSmsCountdown(state.activity) == 30) {
                    SmsLoginActivity.getHandler(state.activity).sendEmptyMessage(21);
                }
            }
        } else {
            if (SmsLoginActivity.getHandler(state.activity) != null) {
                SmsLoginActivity.getHandler(state.activity).sendEmptyMessage(18);
            }
        }
    }
}
