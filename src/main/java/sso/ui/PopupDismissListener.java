/*
 * Runs when the history popup closes. It clears the activity's adapter, list view and popup
 * references, and resets the arrow icon.
 */
package sso.ui;

import android.widget.PopupWindow;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.util.ResourceUtil;

final public class PopupDismissListener implements PopupWindow.OnDismissListener {
	private LoginActivity activity;

	public PopupDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onDismiss() {
		LoginActivity.clearHistoryAdapter(activity);
		LoginActivity.clearHistoryListView(activity);
		// With the reference gone, checks such as getHistoryPopup != null in
		// HistoryRemoveClickListener see no open popup.
		LoginActivity.clearHistoryPopup(activity);
		LoginActivity.getDropDownArrow(activity).setImageDrawable(
				this.activity.getResources().getDrawable(
						ResourceUtil.getDrawableId(activity.context, "sso_down")));
	}
}
