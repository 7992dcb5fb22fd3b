/*
 * Routes the result of a third-party account query: code 102000 goes on to a third-party token
 * login, codes 103521 and 103522 open the phone-binding screen, and a null or any other result
 * goes straight to the wrapped listener.
 */
package sso.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

final class ThirdBindQueryListener implements TokenListener {
	private MiguAuthClient host;
	private TokenListener delegate;
	private String appKey;
	private String loginType;
	private String openIdType;
	private String extra;

	ThirdBindQueryListener(MiguAuthClient host, TokenListener listener, String appKey, String loginType, String openIdType, String extra){
		this.host = host;
		this.delegate = listener;
		this.appKey = appKey;
		this.loginType = loginType;
		this.openIdType = openIdType;
		this.extra = extra;
	}

	@Override
	public void onGetTokenComplete(JSONObject info) {
		if(info == null){
			this.delegate.onGetTokenComplete(info);
		}else{
			// A missing or non-numeric resultCode becomes -1, which falls to the final branch.
			int resultCode = info.optInt("resultCode", -1);
			// 三方绑定判断
			if(102000 == resultCode){
				String openID = info.optString("openID");
				// The delegate, not this listener, gets the login result.
				this.host.getAccessTokenByThirdLogin(
						this.appKey,
						this.loginType,
						openID,
						this.openIdType,
						"",
						this.delegate, this.extra);
			}else if(103522 == resultCode || 103521 == resultCode){
				String openID = info.optString("openID");
				String bindMsg = info.optString("bindmsg");
				if(TextUtils.isEmpty(bindMsg))
					bindMsg = this.host.context.getString(ResourceUtil.getStringId(this.host.context, "sso_str_third_bind_tip"));

				// 清除之前的待处理状态
				SsoConfig.getInstance().resultCallback = null;
				// The delegate is kept in shared config so the binding screen can report its
				// result, with the earlier resultCallback cleared first.
				SsoConfig.getInstance().tokenListener = this.delegate;
				Intent intent = new Intent(this.host.context, ThirdBindPhoneActivity.class);
				intent.putExtra("openID", openID);
				intent.putExtra("openIDType", this.openIdType);
				intent.putExtra("authntype", "MIGU");
				intent.putExtra("needLogin", true);
				intent.putExtra("tips", bindMsg);
				intent.putExtra("intentfrom", "APP");
				// 103522 makes binding required; 103521 makes it optional.
				if(103522 == resultCode)
					intent.putExtra("bindType", "REQUIRED");
				else
					intent.putExtra("bindType", "OPTIONAL");
				// Needed to start an activity from a non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.host.context.startActivity(intent);
			}else{
				this.delegate.onGetTokenComplete(info);
			}
		}
	}

}
