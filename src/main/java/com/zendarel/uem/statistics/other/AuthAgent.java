package com.zendarel.uem.statistics.other;

import android.content.Context;

import com.zendarel.uem.upload.TaskExecutor;

public final class AuthAgent {

	/**
	 * 用户登录信息上报
	 * 
	 * @param context
	 *            应用上下文
	 * @param login_user
	 *            用户登录信息，必须不为空
	 * @param uLoginType
	 *            ULoginType 用户登录方式
	 * @param thirdAccount
	 *            用户第三方账号，可以传空
	 */
	public static void authInfoChange(Context context, String login_user, ULoginType uLoginType, String thirdAccount) {
		// Constructing AuthHelper has no effect on the checks below.
		new AuthHelper();

		// A null account, type or context drops the call; thirdAccount may be null.
		if (uLoginType == null || context == null || null == login_user) {
			return;
		}	
		// The application context is passed so the queued task does not hold the caller's
		// Activity.
		TaskExecutor.getInstance().submit(new AuthInfoTask(context.getApplicationContext(),uLoginType, login_user, thirdAccount));
	}

	/**
	 * 取消用户登录信息
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void cancelAuth(Context context) {
		new AuthHelper();
		AuthHelper.notifyAuthCancel(context);
	}
}
