/*
 * Reports 102102 through the owner's callback, then clears the callback so later results are
 * dropped.
 */
package authcommon;

import java.util.TimerTask;

final class ReportTimeoutTask extends TimerTask {
	
	private BaseSso owner;
	
	ReportTimeoutTask(BaseSso owner) { super();this.owner = owner; }
	public final void run() {
		
		owner.sendResult(102102, null);
		owner.callback = null;
	}
}
