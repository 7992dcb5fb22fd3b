package internal;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/** Runs Alipay's pay task off the main thread and hands its answer to the handler. */
public class AlipayPayTask implements Runnable {
	private final AlipayPayHandler handler;
	private final String orderInfo;

	public AlipayPayTask(AlipayPayHandler handler, String orderInfo) {
		this.handler = handler;
		this.orderInfo = orderInfo;
	}

	public void run() {
		PayTask task = new PayTask((Activity) handler.context);
		handler.sendMessage(handler.obtainMessage(1, task.payV2(orderInfo, true)));
	}
}
