/*
 * Deletes one account from stored history and from the history popup's list. When the list
 * empties, it closes the popup and hides the drop-down arrow.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;

final public class HistoryRemoveClickListener implements View.OnClickListener {
	private LoginActivity.EmailSuffixAdapter adapter;
	/**
	 * Captured when the listener is built, so it indexes correctly only as long as the list has
	 * not shifted since.
	 */
	private int position;

	public HistoryRemoveClickListener(LoginActivity.EmailSuffixAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	final public void onClick(View v) {
		if (LoginActivity.getHistoryAdapter(adapter.activity) != null) {
			// The stored user is removed even if the list check below then finds the index out of
			// range.
			HistoryInfoUtils.removeUser(this.adapter.activity.context,
					(String) LoginActivity.getHistoryAdapter(adapter.activity).getItem(this.position));
			LoginActivity.EmailSuffixAdapter historyAdapter = LoginActivity.getHistoryAdapter(adapter.activity);
			int index = this.position;
			// The size check skips the in-memory removal when the index is past the end.
			if (historyAdapter.items != null && historyAdapter.items.size() > index) {
				historyAdapter.items.remove(index);
				historyAdapter.notifyDataSetChanged();
				// the last entry is gone: close the popup
				if (historyAdapter.items.isEmpty() && LoginActivity.getHistoryPopup(historyAdapter.activity) != null) {
					LoginActivity.dismissHistoryPopupFor(historyAdapter.activity);
					// Only in history mode is the history-available flag cleared and the arrow
					// hidden, so AccountInputWatcher will not show the arrow again.
					if (historyAdapter.historyMode) {
						LoginActivity.clearHistoryAvailable(historyAdapter.activity);
						LoginActivity.getDropDownArrow(historyAdapter.activity).setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
