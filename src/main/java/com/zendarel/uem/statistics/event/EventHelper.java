/*
 * Reads stored type 404 event records and sends the package-scoped broadcast that requests an
 * event upload; the lazily created singleton holds no state.
 */
package com.zendarel.uem.statistics.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendarel.uem.core.AppUtils2;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.List;

public final class EventHelper{
	private static EventHelper instance  = null;
	
	private  EventHelper(){}
	
	/**
	 * Double-checked locking creates the single instance on the first call.
	 */
	public static EventHelper getInstance(){
		if(null == instance){
			synchronized(EventHelper.class){
				if(instance == null)
					instance = new EventHelper();
			}
		}
		return instance;
	}
	
	public static  List getEventList(Context context){
		if(context == null)
			return null;
		else	
			return DataCleaner.getInstance(context).queryDataByType(404);
		
	}

	/**
	 * 通知远程进程上传事件数据
	 * @param context
	 */
	static void notifyEventUpload(Context context){
		try{
			// The broadcast goes out only while the app is in the foreground, and any failure is
			// ignored.
			if(context != null && !AppUtils2.isAppInBackground(context)){
				Intent  intent = new Intent();
				String  action = UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_remote",context.getPackageName());
				intent.setAction(action);
				
				Bundle bundle = new Bundle();
				// 1398 is the value this path puts under noti_romote_key_id; the page and auth
				// paths send the same action with 1298 and 1198.
				bundle.putInt("noti_romote_key_id", 1398);
				intent.putExtras(bundle);
				context.sendBroadcast(intent);
			}
		}catch(Exception e){  }
	}
	
}
