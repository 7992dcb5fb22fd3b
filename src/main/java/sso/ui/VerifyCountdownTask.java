/*
 * Runs each second on the timer thread and posts to the activity's handler instead of touching
 * views. It sends message 17 while the countdown is above zero and 18 once it is zero or less.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

import java.util.TimerTask;

final class VerifyCountdownTask extends TimerTask
{
		private VerifyCodeTokenListener owner;

		VerifyCountdownTask(VerifyCodeTokenListener owner)
		{
				this.owner = owner;
		}

		@Override
		public final void run() {
				// The countdown value is only read here, never changed, and the timer is not
				// cancelled by this task.
				if (VerifyOldPhoneActivity.getCountdown(owner.activity) > 0)
				{
						if (null != VerifyOldPhoneActivity.getHandler(owner.activity))
						{
								VerifyOldPhoneActivity.getHandler(owner.activity)
			 				.sendEmptyMessage(17);
						}
				}
				else
				{
						if (null != VerifyOldPhoneActivity.getHandler(owner.activity))
						{
								VerifyOldPhoneActivity.getHandler(owner.activity)
			 				.sendEmptyMessage(18);
						}
				}
		}
		
}
