// Stand-in (stubs/): SwipeToLoadLayout's (com.aspsine.swipetoloadlayout) pull-to-refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
	void onRefresh();
}
