package o;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

import java.util.TimerTask;

/** Asks the assets again while a WeChat bind is pending (message 1). */
public class RetryTask extends TimerTask {
	private final AssetsManageActivity activity;

	public RetryTask(AssetsManageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AssetsManageActivity.MessageHandler handler = AssetsManageActivity.getHandler(activity);
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}
}
