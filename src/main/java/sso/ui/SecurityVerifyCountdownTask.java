/*
 * Timer task for the verify screen's SMS countdown. Each run only posts a message to the activity
 * handler: 17 while the countdown is above zero, and 18 once it is zero or below.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.SecurityVerifyActivity;

import java.util.TimerTask;

/**
 * 文件名称：SecurityVerifyCountdownTask
 */
public final class SecurityVerifyCountdownTask extends TimerTask {
    private SecurityVerifyActivity activity;

    public SecurityVerifyCountdownTask(SecurityVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The task reads the count but never changes it, so the value only moves if other code,
        // such as the handling of message 17, changes it.
        if (SecurityVerifyActivity.getCountdown(this.activity) > 0) {
            if (SecurityVerifyActivity.getHandler(this.activity) != null) {
                SecurityVerifyActivity.getHandler(this.activity).sendEmptyMessage(17);
            }
        } else if (SecurityVerifyActivity.getHandler(this.activity) != null) {
            SecurityVerifyActivity.getHandler(this.activity).sendEmptyMessage(18);
        }
    }
}
