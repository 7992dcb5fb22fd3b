package internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.migupaysdk.payutil.PhonePayUtil;

/**
 * Message 500 starts an allowed phone-bill payment: one-key pay goes straight to the SDK (policy 1, no
 * codes) under the pay dialog; otherwise the pay screen asks the picture and SMS codes (policy 10).
 */
public class PayHandler extends Handler {
	private final PhonePayUtil util;

	public PayHandler(PhonePayUtil util) {
		super(Looper.getMainLooper());
		this.util = util;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 500) {
			return;
		}
		PhonePayUtil.markInitialized(util);
		if (PhonePayUtil.isInitFlag(util)) {
			PhonePayUtil.getPayDialog(util).show();
			PhonePayUtil.pay(util, PhonePayUtil.getContext(util), "1", util.payCallback);
		} else {
			util.openPayActivity("10");
		}
	}
}
