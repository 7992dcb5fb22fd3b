package com.zendarel.uem.statistics.page;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**页面统计
*
*/
public final class PageAgent {
	/**fragment 开始计数
	 * @param f
	 */
	public final static void fragmentStart(Fragment f,String aliasName){
		// Fragments are keyed by class name, so two instances of one class share a pending entry.
		if(f != null)
			PageTracker.getInstance().startPendingPage(aliasName,f.getClass().getName());
	}
	
	/**fragment 结束计数
	 * @param f
	 */
	public final static void fragmentEnd(Fragment f){
		if(f != null)
			PageTracker.getInstance().endPage(f.getClass().getName());

	}
	
	/**Activity 开始计数.
	 * @param aa 应用Activity
	 */
	public final static void onResume(Activity aa){
		// No alias; the page is recorded under the Activity class name only.
		onResume(aa,null);
	}
	
	/**Activity 开始计数
	 * @param aa 应用Activity
	 * @param aliasName 页面别名
	 */
	public final static void onResume(Activity aa,String aliasName){
		if(aa != null)
			PageTracker.getInstance().startPage(aa.getApplicationContext(),aliasName,aa.getClass().getName());
	}

	/**Activity 结束计数
	 * @param aa
	 */
	public final static void onPause(Activity aa){
		// Ends whatever page is current, not necessarily the Activity passed in.
		if(aa != null)
			PageTracker.getInstance().endCurrentPage();
	}
}
