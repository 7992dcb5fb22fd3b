// Stand-in (stubs/): SwipeToLoadLayout's (com.aspsine.swipetoloadlayout) contract for a header that follows the drag.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
	/** A drag starts from rest. */
	void onPrepare();

	/** The header is pulled y pixels out; isComplete once the refresh finished and it slides back. */
	void onMove(int y, boolean isComplete, boolean automatic);

	/** The finger left while the header was out. */
	void onRelease();

	/** The refresh finished (setRefreshing(false)). */
	void onComplete();

	/** The header is back at rest. */
	void onReset();
}
