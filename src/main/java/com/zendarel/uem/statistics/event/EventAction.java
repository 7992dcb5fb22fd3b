/*
 * Records a custom event: onEvent checks the SDK and event switches, copies up to MAX_PARAM_COUNT
 * parameters into an Action and, once the agent service has started, hands it to TaskExecutor as
 * an EventCountTask that stores and counts it. Exceptions raised along the way are caught and
 * dropped, so callers get no error back.
 */
package com.zendarel.uem.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.event.bean.Action;
import com.zendarel.uem.statistics.event.bean.ActionData;
import com.zendarel.uem.upload.TaskExecutor;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.Iterator;
import java.util.Map;

/**
 * 事件统计，可以将多个参数加入到事件中
 */
public final class EventAction {
	/**
	 * Cap on copied parameters; map entries beyond this count are ignored.
	 */
	private final static  int  MAX_PARAM_COUNT=50 ;   //最大参数值
	
	/**
	 * 记录一个事件,event不能为空
	 * @param event  事件ID
	 * @param ctx 应用上下文
	 */
	public static void onEvent(String event ,Context ctx){
		onEvent(event,null,ctx);
	}
	
	
	/**
	 * 记录一个事件，event不能为空
	 * @param event  事件Id
	 * @param parameters  事件对应的参数
	 * @param ctx  应用上下文
	 */
	public static void onEvent(String event ,Map parameters,Context ctx){
		try{
			
			int sdkSwitch = new UploadConfig().getSdkSwitch(ctx);
			int eventSwitch = new UploadConfig().getEventSwitch(ctx);
			// Either switch at 0 turns collection off before the event name is even checked.
			if(eventSwitch == 0 || sdkSwitch == 0){
				UuidMatcher.logError("\u4e8b\u4ef6\u6570\u636e\u4e0d\u91c7\u96c6");
				return;
			}
			
			//空值判断
			if(TextUtils.isEmpty(event)){
				return ;
			}	
			UuidMatcher.logError("\u6dfb\u52a0\u4e8b\u4ef6:"+event);
			Action mAction = new Action(AgentManager.getInstance().ocinfoId,event);
			if(parameters != null && parameters.size()>0){
				Iterator it = parameters.keySet().iterator();
				int i =0;
				while(it.hasNext()){
					// Keys and values are cast to String, so a non-String entry throws and the
					// outer catch drops the whole event.
					String key = (String) it.next();
					i++;
					mAction.addActionData(new ActionData(key,(String)parameters.get(key)));
					// The check follows the add, so a map of 60 entries yields exactly 50
					// parameters; which 50 depends on the map's iteration order.
					if(i>=MAX_PARAM_COUNT)
						break;
				}
			}
			EventHelper.getInstance();
			if(ctx != null){
				try {
					// Without a started service the event is only logged, not queued.
					if(AgentManager.getInstance().isServiceStarted()){
						TaskExecutor.getInstance().submit(new EventCountTask(ctx,mAction));
					}else{
						UuidMatcher.logError("\u6ca1\u6709\u8c03\u7528SDK\u521d\u59cb\u5316");
					}
				} catch (Exception e) {
				}

			}
			
		}catch(Exception e){
		}
	}
}
