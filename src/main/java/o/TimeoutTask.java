package o;

import com.cmcc.migupaysdk.activity.AssetsManageActivity;

import java.util.TimerTask;

/** Ends a pending WeChat bind as failed after 15 s (message 2). */
public class TimeoutTask extends TimerTask {
	private final AssetsManageActivity activity;

	public TimeoutTask(AssetsManageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		AssetsManageActivity.MessageHandler handler = AssetsManageActivity.getHandler(activity);
		if (handler != null) {
			handler.sendEmptyMessage(2);
		}
	}
}
