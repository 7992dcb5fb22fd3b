/*
 * Manages the single stored login record of type 808: AuthInfoTask writes it, notifyAuthCancel
 * deletes it and getAccountInfo reads it back. Both writer and canceller call sendAuthBroadcast so
 * that receivers of the package-scoped action hear of the change.
 */
package com.zendarel.uem.statistics.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendarel.uem.bean.AccountInfo;
import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.List;

import org.json.JSONObject;

/**
 * 登录信息上报
 *
 */
public final class AuthHelper {
	
	static void sendAuthBroadcast(Context context) {
		if(context != null){
			Intent  intent = new Intent();
			String  action = UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_remote",context.getPackageName());
			intent.setAction(action);
	 	   
			Bundle bundle = new Bundle();
			// 1198 separates this notice from the event (1398) and page (1298) broadcasts that
			// share the same action.
			bundle.putInt("noti_romote_key_id", 1198);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}

	}

	/**
	 * 授权取消
	 * @param context
	 */
	public static void notifyAuthCancel(Context context) {
		try{
			// Canceling before the service has started only logs; with the SDK switch off nothing
			// is deleted or sent.
			if(AgentManager.getInstance().isServiceStarted()){
				int sdkSwitch = new UploadConfig().getSdkSwitch(context) ;
				if(sdkSwitch == 1 ){
					DataCleaner dp = DataCleaner.getInstance(context.getApplicationContext());
					dp.deleteByType(808);
					sendAuthBroadcast(context);
				}
			}else{
				UuidMatcher.logError("\u6ca1\u6709\u8c03\u7528SDK\u521d\u59cb\u5316");
			}
		}catch(Exception e){
			
		}
		
	}
	
	public static AccountInfo getAccountInfo(Context context) {
		try{
			DataCleaner dp = DataCleaner.getInstance(context.getApplicationContext());
			List accountInfo = dp.queryDataByType(808);
			// Exactly one record is required; zero or several yield null.
			if(accountInfo == null || accountInfo.size() !=1){
				return null ;
			}
			JSONObject j = new JSONObject((String)accountInfo.get(0));
			// Reads keys UAC, UACTP and TSDKV; a missing key or malformed JSON throws and ends in
			// the null return below.
			AccountInfo info = new AccountInfo(j.getString("UAC"),ULoginType.getType(j.getInt("UACTP")),j.getString("TSDKV"));
			UuidMatcher.logError(info.toJson());
			
			return info;
		}catch(Exception e){
			
		}
		
		return null;
	}
	
	
}
