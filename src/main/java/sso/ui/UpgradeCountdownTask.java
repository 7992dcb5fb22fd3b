/*
 * TimerTask for the upgrade screen. On each run it sends empty message 17 to the activity's
 * handler while getCountdown is above zero, and message 18 once it is zero or below. Nothing is
 * sent when there is no handler, and the task never changes the countdown itself.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;

import java.util.TimerTask;

/**
 * 倒计时的定时任务
 */
public final class UpgradeCountdownTask extends TimerTask {

	private AbcUpgradeActivity activity;

	public UpgradeCountdownTask(AbcUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (AbcUpgradeActivity.getCountdown(activity) > 0) {
			if (AbcUpgradeActivity.getHandler(activity) != null) {
				AbcUpgradeActivity.getHandler(activity).sendEmptyMessage(17);
			}
		} else {
			if (AbcUpgradeActivity.getHandler(activity) != null) {
				AbcUpgradeActivity.getHandler(activity).sendEmptyMessage(18);
			}
		}
	}
}
