/*
 * Wraps a TokenListener: a null result and a result with resultCode 102000 pass straight to the
 * wrapped listener, while any other code, including a missing one read as -1, starts
 * AutoLoginActivity and the wrapped listener is not called.
 */
package sso.ui;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

final class AutoLoginTokenListener implements TokenListener{

	private TokenListener delegate;
	private Context context;

	AutoLoginTokenListener(TokenListener listener, Context context){
		delegate = listener;
		this.context = context;
	}

	@Override
	public final void onGetTokenComplete(JSONObject info) {
		if(info == null){
			delegate.onGetTokenComplete(info);
		}else{
			int resultCode = info.optInt("resultCode", -1);
			if (resultCode == 102000) {
				delegate.onGetTokenComplete(info);
			} else {
				// 自动登录判断
				Intent intent = new Intent(context, AutoLoginActivity.class);
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}


}
