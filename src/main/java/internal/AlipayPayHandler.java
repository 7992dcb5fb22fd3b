package internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import core.PayResultReporter;

import java.util.Map;

/**
 * Receives Alipay's answer (message 1, a result map) on the main thread: resultStatus 9000 is paid (status
 * 0), anything else failed (status 1, with Alipay's memo). The status goes back to the recharge cashier.
 */
public class AlipayPayHandler extends Handler {
	final Context context;
	private final String payItemType;
	private final int entrance;

	public AlipayPayHandler(Context context, String payItemType, int entrance) {
		super(Looper.getMainLooper());
		this.context = context;
		this.payItemType = payItemType;
		this.entrance = entrance;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		@SuppressWarnings("unchecked")
		Map<String, String> result = (Map<String, String>) msg.obj;
		boolean paid = "9000".equals(result.get("resultStatus"));
		PayResultReporter.sendThirdpartyResult(context, entrance, payItemType, paid ? "0" : "1",
				paid ? "" : result.get("memo"));
	}
}
