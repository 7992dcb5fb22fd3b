/*
 * Runs after an account upgrade. It swaps the old account for the target phone in stored history,
 * then either logs in with a password or returns result 10 and finishes.
 */
package sso.ui;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.AbcUpgradeActivity;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

final public class UpgradeCompleteCallback implements ICallBack {
	private AbcUpgradeActivity activity;

	public UpgradeCompleteCallback(AbcUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void callback() {
		// 将旧账号的用户信息删掉，将新账号插入
		HistoryInfoUtils.removeUser(activity, AbcUpgradeActivity.getAbcAccount(activity));
		// Removal comes first, so if the old account and the target phone are the same string, the
		// entry still ends up present.
		HistoryInfoUtils.insertUser(activity, AbcUpgradeActivity.getTargetPhone(activity));
		if (AbcUpgradeActivity.isNeedSetPwd(activity)) {
			// This path sets RESULT_OK but does not finish the activity here.
			AbcUpgradeActivity.loginWithPassword(activity);
			activity.setResult(Activity.RESULT_OK);
		} else {
			activity.setResult(10);
			activity.finish();
		}
	}
}
