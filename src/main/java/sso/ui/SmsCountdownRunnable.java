/*
 * Drives the voice-code countdown on the SMS login handler. While the countdown is above zero it
 * posts message 22 and reschedules the activity's stored countdown runnable one second later. At
 * zero it posts 23 and removes that runnable from the queue.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.SmsLoginActivity;

public final class SmsCountdownRunnable implements Runnable {
    private SmsLoginActivity activity;
    public SmsCountdownRunnable(SmsLoginActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void run() {
        if(SmsLoginActivity.getVoiceCountdown(activity) > 0) {
            if(SmsLoginActivity.getHandler(activity) != null) {
                SmsLoginActivity.getHandler(activity).sendEmptyMessage(22);
                // It reposts the runnable held by the activity rather than this, so the loop
                // continues only while that field refers to a runnable of this kind.
                SmsLoginActivity.getHandler(activity).postDelayed(SmsLoginActivity.getCountdownRunnable(activity), 1000);
            } 
        } else { 
            if(SmsLoginActivity.getHandler(activity) != null) {  
                SmsLoginActivity.getHandler(activity).sendEmptyMessage(23); 
                SmsLoginActivity.getHandler(activity).removeCallbacks(SmsLoginActivity.getCountdownRunnable(activity));
            }
        }
    }
}
