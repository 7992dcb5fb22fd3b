// Stand-in (stubs/): SwipeToLoadLayout's (com.aspsine.swipetoloadlayout) push-to-load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
	void onLoadMore();
}
