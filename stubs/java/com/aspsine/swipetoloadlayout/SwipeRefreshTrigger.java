// Stand-in (stubs/): SwipeToLoadLayout's (com.aspsine.swipetoloadlayout) contract for a header that shows the refresh.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
	void onRefresh();
}
