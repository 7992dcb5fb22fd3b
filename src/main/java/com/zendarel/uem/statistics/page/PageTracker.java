/*
 * Times page visits: activities use startPage and endCurrentPage on one current page, fragments
 * use startPendingPage and endPage on a map keyed by page name. Starting an activity page writes
 * every finished page as a type 303 record through savePages before replacing the current page.
 * finishPages stamps end times on open pages, and flushPages writes finished pages and resets all
 * state. With the page or SDK switch off, pages are discarded rather than saved.
 */
package com.zendarel.uem.statistics.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendarel.uem.core.AppUtils2;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.receiver.TimeChangeReceiver;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.statistics.page.bean.Page;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 页面计数
 * 
 */
public final class PageTracker {
	private static PageTracker instance = null;
	/**
	 * Fragment pages by class name; starting the same name again replaces the earlier entry.
	 */
	private Map  pendingPages;
	private Page currentPage;
	/**
	 * Lets startPage send its broadcast once; flushPages clears it so the next start sends again.
	 */
	private AtomicBoolean broadcastSent = new AtomicBoolean(false);
	
	private PageTracker(){
		 pendingPages = new HashMap();
	}

	/**页面计数
	* @return
	*/
	public static PageTracker getInstance() {
		if (null == instance) {
			synchronized (PageTracker.class) {
				if (instance == null)
					instance = new PageTracker();
			}
		}
		return instance;
	}

	/**
	 * Inserts first, then checks the threshold: with threshold 10 and 9 stored, this record makes
	 * 10 and, if the app is in the foreground, sends the 1298 broadcast. A threshold of 0 stores
	 * without ever triggering.
	 */
	private  static  void savePageRecord(Context context,String pageInfo){
		DataCleaner dp = DataCleaner.getInstance(context);
		dp.insertRecord(303, pageInfo);

		int threshold = new UploadConfig().getPageThreshold(context);
		int sdkSwitch = new UploadConfig().getSdkSwitch(context);
		int pageSwitch = new UploadConfig().getPageSwitch(context);
		if(threshold != 0 && 1 == sdkSwitch && pageSwitch ==1){
				 int count = dp.countByType(303) ;
				 if(count >= threshold){
						UuidMatcher.logError("\u9875\u9762\u8bbf\u95ee\u6570\u636e\u91cf\u89e6\u53d1\u9608\u503c "+threshold+"  "+count);
						if(context != null){
				 			try{
					 			if(!AppUtils2.isAppInBackground(context)){
						 			Intent  intent = new Intent();
									String  action = UuidMatcher.joinWithUnderscore("com.zendarel.uem.noti_to_remote",context.getPackageName());
									intent.setAction(action);
							 	   
									Bundle bundle = new Bundle();
									bundle.putInt("noti_romote_key_id", 1298);
									intent.putExtras(bundle);
									context.sendBroadcast(intent);
					 			}
				 			}catch(Exception e){  }

						}
				 }
		}

	}
	
	
	private synchronized void savePages(Context context) {
		if(context != null){
			int switchPage = new UploadConfig().getPageSwitch(context);
			int sdkSwitch= new UploadConfig().getSdkSwitch(context) ;
			// With collection off, the current and pending pages are thrown away unsaved.
			if(switchPage == 0 || sdkSwitch == 0){
				currentPage = null;
				if(pendingPages != null)
					pendingPages.clear();
				UuidMatcher.logError("\u9875\u9762\u6570\u636e\u4e0d\u91c7\u96c6");
				return;
			}
			// A page is written only when both its start and end times are above 0.
			if (currentPage != null  && currentPage.getEndTime()>0 && currentPage.getStartTime() > 0) {
				String pageInfo = currentPage.toJson();
				 if(!TextUtils.isEmpty(pageInfo)){
					UuidMatcher.logError("\u4fdd\u5b58\u9875\u9762:"+pageInfo);
					savePageRecord(context,pageInfo);
				}
			}
			// The current page is dropped even when it had no end time, so a page never paused is
			// not saved.
			currentPage = null;
			if( pendingPages != null && pendingPages.size()>0){
				Iterator it = pendingPages.keySet().iterator();
				 while(it.hasNext()){
					Page p = (Page)pendingPages.get((String)it.next());
					if(p == null || p.getEndTime()<=0||p.getStartTime()<=0)
						continue;
					String pageInfo = p.toJson();
					 if(!TextUtils.isEmpty(pageInfo)){
						UuidMatcher.logError("\u4fdd\u5b58\u9875\u9762:"+pageInfo);
						savePageRecord(context,pageInfo);
					}
				}
				// Every pending page is removed, including ones still open, so a fragment not yet
				// ended is not carried over.
				pendingPages.clear();
			}
		}
		
	}

	/**结束当前计数的所有页面
	* @param context
	*/
	public   void  finishPages(Context context){
		try{
			int switchPage = new UploadConfig().getPageSwitch(context);
			int sdkSwitch= new UploadConfig().getSdkSwitch(context) ;
			if(switchPage == 0 || sdkSwitch == 0){
				currentPage = null;
				if(pendingPages != null)
					pendingPages.clear();
				UuidMatcher.logError("\u9875\u9762\u6570\u636e\u4e0d\u91c7\u96c6");
				return;
			}
			// One timestamp is shared so all open pages end at the same instant.
			long cTime = System.currentTimeMillis();
			// Only an end time of exactly 0 is stamped; pages already ended keep their own time.
			if(currentPage != null  && currentPage.getEndTime() == 0) {
				currentPage.setEndTime(cTime);
			}
			if( pendingPages != null && pendingPages.size()>0){
				Iterator it = pendingPages.keySet().iterator();
				 while(it.hasNext()){
					 Page p = (Page)pendingPages.get((String)it.next());
					if(p == null)
						continue;
					 if(p.getEndTime()==0)
						   p.setEndTime(cTime);
				}
			}
		}catch(Exception e){
			
		}

   }

	/**开始一个页面的计数
	 * @param context
	 * @param aliasName
	 * @param pageKey
	 */
	public   void  startPage(Context context,String aliasName,String pageKey){
		try{
			long cTime = System.currentTimeMillis();
			Page p = new Page();
			p.setAliasName(aliasName);
			p.setName(pageKey);
			p.setStartTime(cTime);
			// The previous and pending pages get the new page's start as their next-page entry
			// time before savePages writes them.
			if(currentPage != null)
				currentPage.setNextPageEnterTime(cTime);
			if( pendingPages != null && pendingPages.size()>0){
				Iterator it = pendingPages.keySet().iterator();
				 while(it.hasNext()){
					 Page pt = (Page)pendingPages.get((String)it.next());
					if(pt == null)
						continue;
					pt.setNextPageEnterTime(cTime);
				}
			}
			// savePages must run before currentPage is replaced, otherwise the previous page would
			// be overwritten unsaved.
			savePages(context);
			this.currentPage = p;
			if(!broadcastSent.get()){
				try{
					// The intent is limited to this app's package, and the flag is set only after
					// a successful send, so a failed send is retried on the next startPage.
					Intent intent = new Intent(UuidMatcher.joinWithUnderscore(TimeChangeReceiver.ACTION,context.getPackageName()));
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					broadcastSent.set(true);
				}catch(Exception e){
					
				}
			}
		}catch(Exception e){
			
		}
	}

	/**Fragment 结束页面的计数
	 * @param pageKey
	 */
	public void  endPage(String pageKey){
		try{
			if(pendingPages != null && pageKey != null){
				// A name that was never started through startPendingPage is ignored.
				Page p = (Page)pendingPages.get(pageKey);
				if(p != null){
					p.setEndTime(System.currentTimeMillis());
				}
			}
		}catch(Exception e){
			
		}
	}
	/**Fragment 开始页面的计数
	 * @param aliasName
	 * @param pageName
	 */
	public void startPendingPage(String aliasName,String pageName){
		try{
			if(pendingPages != null && pageName != null){
				long cTime = System.currentTimeMillis();
				 Page p = new Page();
				p.setAliasName(aliasName);
				p.setName(pageName);
				p.setStartTime(cTime);
				pendingPages.put(pageName, p);
			}
		}catch(Exception e){
			
		}
	}
	/**Activity 结束页面的计数
	 * 
	 */
	public   void  endCurrentPage(){
		try{
			// Only stamps the end; the page is written by the next startPage or by flushPages.
			if(null != currentPage)
				currentPage.setEndTime(System.currentTimeMillis());
		}catch(Exception e){
			
		}
	}
	/**保存所有页面并重置计数状态
	 * @param context
	 */
	public   void  flushPages(Context context){
		try {
			int switchPage = new UploadConfig().getPageSwitch(context);
			int sdkSwitch= new UploadConfig().getSdkSwitch(context) ;
			if(switchPage == 0 || sdkSwitch == 0){
				UuidMatcher.logError("\u754c\u9762\u6570\u636e\u4e0d\u91c7\u96c6");
				return;
			}
			// Unlike savePageRecord, these writes skip the threshold check. Pages still open are
			// skipped, so finishPages has to run first for them to be saved.
			if (currentPage != null  && currentPage.getEndTime()>0 && currentPage.getStartTime() > 0) {
				String pageInfo = currentPage.toJson();
				if(!TextUtils.isEmpty(pageInfo)){
					UuidMatcher.logError("\u4fdd\u5b58\u9875\u9762:"+pageInfo);
					DataCleaner dp = DataCleaner.getInstance(context);
					dp.insertRecord(303, pageInfo);
				}
			}
			if( pendingPages != null && pendingPages.size()>0){
				Iterator it = pendingPages.keySet().iterator();
				while(it.hasNext()){
					Page p = (Page)pendingPages.get((String)it.next());
					if(p == null || p.getEndTime()<=0||p.getStartTime()<=0)
						continue;
					String pageInfo = p.toJson();
					if(!TextUtils.isEmpty(pageInfo)){
						UuidMatcher.logError("\u4fdd\u5b58\u9875\u9762:"+pageInfo);
						DataCleaner.getInstance(context).insertRecord(303, pageInfo);
					}

				}
			}
		}catch (Exception e){
		}finally {
			// The finally block also runs after the early return for switches off and after a
			// failed write, so the reset happens in every case.
			try {
				currentPage = null;
				if (pendingPages != null)
					pendingPages.clear();
				broadcastSent.set(false);
			} catch (Exception e){}
		}
	}
}
