/*
 * A timer task for the bind screen's SMS countdown. On each tick it reads the activity's countdown
 * and posts message 17 while it is above zero, or 18 otherwise. It never changes the countdown
 * itself.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;

import java.util.TimerTask;

final class BindCountdownTask extends TimerTask {
    /**
     * The owning listener supplies the activity through its package-visible field.
     */
    private BindSmsCodeListener owner;
    
    BindCountdownTask(BindSmsCodeListener owner){
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (ThirdBindPhoneActivity.getCountdown(owner.activity) > 0) {
            // A null handler drops the tick without stopping the timer.
            if (ThirdBindPhoneActivity.getHandler(owner.activity) != null) {
                ThirdBindPhoneActivity.getHandler(owner.activity).sendEmptyMessage(17);
            }
        } else {
            if (ThirdBindPhoneActivity.getHandler(owner.activity) != null) {
                ThirdBindPhoneActivity.getHandler(owner.activity).sendEmptyMessage(18);
            }
        }
    }
}
