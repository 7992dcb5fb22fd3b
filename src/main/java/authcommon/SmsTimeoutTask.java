/*
 * Timer task that runs when the SMS send result has not arrived within the scheduled delay. It
 * tears down the receiver and timer, then reports 102208 to the stored callback, if there is one.
 */
package authcommon;

import android.os.Bundle;

import com.cmcc.util.LogUtil;

import java.util.TimerTask;

final class SmsTimeoutTask extends TimerTask {
    private SmsAuthRequest owner;

    SmsTimeoutTask(SmsAuthRequest parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        LogUtil.debug("send sms timeout");
        owner.buildDeviceInfo();
        if (owner.callback2 != null) {
            Bundle data = new Bundle();
            data.putInt("resultCode", 102208);
            owner.callback2.onResult(data);
        }
    }
}
