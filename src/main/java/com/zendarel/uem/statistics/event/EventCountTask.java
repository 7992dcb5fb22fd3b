/*
 * Runs on TaskExecutor to persist one Action as a type 404 record and, once a nonzero event
 * threshold is reached, asks EventHelper to broadcast an upload request.
 */
package com.zendarel.uem.statistics.event;

import android.content.Context;

import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.statistics.event.bean.Action;
import com.zendarel.uem.upload.BaseTask;
import com.zendarel.uem.upload2.UuidMatcher;

final class EventCountTask extends BaseTask {
	private Context context;
	private Action action;
	
	EventCountTask(Context context,Action action){
		this.context = context;
		this.action = action;
	}
	
	@Override
	public final void execute() {
		int threshold = new UploadConfig().getEventThreshold(context);
		int sdkSwitch = new UploadConfig().getSdkSwitch(context);
		int eventSwitch = new UploadConfig().getEventSwitch(context);
		// Storing and counting both need the SDK and event switches at 1.
		if(1==sdkSwitch && 1 == eventSwitch){
			DataCleaner.getInstance(context).insertRecord(404, action.toJson());
		}
		// A threshold of 0 keeps storing events but disables the upload trigger.
		if(threshold == 0)
			return;
		if(1==sdkSwitch && 1 == eventSwitch){
			int count = DataCleaner.getInstance(context).countByType(404) ;
			 // With threshold 20 and 19 stored records, this insert makes count 20 and triggers;
			 // each later insert triggers again while the count stays at 20 or more.
			 if(count >= threshold){
			 		UuidMatcher.logError("\u4e8b\u4ef6\u8bbf\u95ee\u6570\u636e\u91cf\u89e6\u53d1\u9608\u503c "+threshold+"  "+count);
			 		EventHelper.notifyEventUpload(context);
			 }

		}
		
	}

}
