// Stand-in (stubs/): SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which Maven Central does not serve.
// A ViewGroup that hosts a refresh header, a scrolling target and an optional load-more footer, found by their
// ids swipe_refresh_header, swipe_target and swipe_load_more_footer (else by child order). Pulling the target
// down past the header's height refreshes, pushing it up at its end loads more; the header hears the drag
// through SwipeTrigger/SwipeRefreshTrigger.
package com.aspsine.swipetoloadlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
	private static final float DRAG_RATIO = 0.5f;
	private static final int BACK_DURATION = 200;

	private View header;
	private View target;
	private View footer;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	/** Pixels the target is moved: > 0 pulled down (header out), < 0 pushed up (footer out). */
	private int offset;
	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragging;
	private ValueAnimator backAnimator;
	/** The refresh finished and the header is sliding back. */
	private boolean completing;

	public SwipeToLoadLayout(Context context) {
		this(context, null);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			String name = entryName(child);
			if ("swipe_refresh_header".equals(name)) {
				header = child;
			} else if ("swipe_target".equals(name)) {
				target = child;
			} else if ("swipe_load_more_footer".equals(name)) {
				footer = child;
			}
		}
		if (target == null) {
			header = getChildCount() > 1 ? getChildAt(0) : null;
			target = getChildCount() > 1 ? getChildAt(1) : getChildAt(0);
			footer = getChildCount() > 2 ? getChildAt(2) : null;
		}
	}

	private String entryName(View child) {
		if (child.getId() == View.NO_ID) {
			return null;
		}
		try {
			return getResources().getResourceEntryName(child.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		for (View edge : new View[] {header, footer}) {
			if (edge != null) {
				LayoutParams lp = edge.getLayoutParams();
				int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				edge.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (header != null) {
			int hh = header.getMeasuredHeight();
			header.layout(left, top + Math.max(offset, 0) - hh, left + header.getMeasuredWidth(), top + Math.max(offset, 0));
		}
		if (target != null) {
			target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
		}
		if (footer != null) {
			int bottom = getMeasuredHeight() - getPaddingBottom() + Math.min(offset, 0);
			footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (!refreshing && !loadingMore && target != null && Math.abs(dy) > touchSlop) {
					if (dy > 0 && refreshEnabled && header != null && !target.canScrollVertically(-1)) {
						dragging = true;
					} else if (dy < 0 && loadMoreEnabled && !target.canScrollVertically(1)) {
						dragging = true;
					}
					if (dragging) {
						lastY = ev.getY();
						if (header instanceof SwipeTrigger) {
							((SwipeTrigger) header).onPrepare();
						}
					}
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					int next = offset + (int) ((ev.getY() - lastY) * DRAG_RATIO);
					lastY = ev.getY();
					if (next > 0 && !refreshEnabled || next < 0 && !loadMoreEnabled) {
						next = 0;
					}
					setOffset(next);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					release();
				}
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	private void release() {
		if (offset > 0 && header instanceof SwipeTrigger) {
			((SwipeTrigger) header).onRelease();
		}
		if (offset > 0 && header != null && offset >= header.getMeasuredHeight()) {
			setRefreshing(true);
		} else if (offset < 0 && (footer == null || -offset >= footer.getMeasuredHeight())) {
			setLoadingMore(true);
		} else {
			scrollBackTo(0);
		}
	}

	private void setOffset(int y) {
		offset = y;
		if (header instanceof SwipeTrigger && y >= 0) {
			((SwipeTrigger) header).onMove(y, completing, false);
		}
		requestLayout();
	}

	private void scrollBackTo(final int to) {
		if (backAnimator != null) {
			backAnimator.cancel();
		}
		backAnimator = ValueAnimator.ofInt(offset, to);
		backAnimator.setDuration(BACK_DURATION);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
				if (to == 0 && offset == 0) {
					completing = false;
					if (header instanceof SwipeTrigger) {
						((SwipeTrigger) header).onReset();
					}
				}
			}
		});
		backAnimator.start();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	/** true: shows the header and calls onRefresh; false: the header reports completion and slides back. */
	public void setRefreshing(boolean refresh) {
		if (refresh == refreshing || refresh && (!refreshEnabled || loadingMore)) {
			return;
		}
		refreshing = refresh;
		if (refresh) {
			setOffset(header != null ? header.getMeasuredHeight() : 0);
			if (header instanceof SwipeRefreshTrigger) {
				((SwipeRefreshTrigger) header).onRefresh();
			}
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		} else {
			if (header instanceof SwipeTrigger) {
				((SwipeTrigger) header).onComplete();
			}
			completing = true;
			scrollBackTo(0);
		}
	}

	/** true: shows the footer and calls onLoadMore; false: slides the target back. */
	public void setLoadingMore(boolean loadMore) {
		if (loadMore == loadingMore || loadMore && (!loadMoreEnabled || refreshing)) {
			return;
		}
		loadingMore = loadMore;
		if (loadMore) {
			setOffset(footer != null ? -footer.getMeasuredHeight() : 0);
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		} else {
			scrollBackTo(0);
		}
	}
}
