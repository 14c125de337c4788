package com.wd.common.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView under a pull-to-refresh header. The header sits above the list, hidden by a negative
 * top margin. Dragging down while the list is at its top shows it: the pull label until the drag
 * passes the header's height, the release label past it. Releasing there shows the refreshing
 * label and calls {@link PullToRefreshListener#onRefresh()}; the caller ends it with
 * {@link #onRefreshComplete()}.
 */
public class PullToRefreshListView extends LinearLayout {

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private PullToRefreshHeaderLayout headerLayout = null;
	private ListView listView = null;
	private PullToRefreshListener listener = null;

	private int state = STATE_DONE;
	private int headerHeight = 0;
	// 下拉的最大距离
	private int maxPullDistance = Integer.MAX_VALUE;
	private int touchSlop = 0;
	private float downY = 0;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new PullToRefreshHeaderLayout(context);
		headerLayout.showPull();
		// Measured once here, so the hidden offset is known before the first layout.
		headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerLayout.getMeasuredHeight();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerParams.topMargin = -headerHeight;
		addView(headerLayout, headerParams);

		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setPullToRefreshListener(PullToRefreshListener listener) {
		this.listener = listener;
	}

	public void setMaxPullDistance(int maxPullDistance) {
		this.maxPullDistance = maxPullDistance;
	}

	public PullToRefreshHeaderLayout getHeaderLayout() {
		return headerLayout;
	}

	public ListView getRefreshableView() {
		return listView;
	}

	/**
	 * Shows the header refreshing. It does not call onRefresh: the caller loads by itself.
	 */
	public void onRefreshStart() {
		state = STATE_REFRESHING;
		headerLayout.showRefreshing();
		setHeaderOffset(headerHeight);
	}

	/**
	 * Hides the header.
	 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		headerLayout.showPull();
		setHeaderOffset(0);
	}

	/**
	 * Shows offset pixels of the header (0 hides it).
	 */
	private void setHeaderOffset(int offset) {
		LayoutParams params = (LayoutParams) headerLayout.getLayoutParams();
		params.topMargin = offset - headerHeight;
		headerLayout.setLayoutParams(params);
	}

	private boolean isListAtTop() {
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Taken from the list only for a downward drag from its top, and not while refreshing.
			if (state != STATE_REFRESHING && ev.getY() - downY > touchSlop && isListAtTop()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_REFRESHING) {
				return true;
			}
			int distance = (int) Math.min(Math.max(event.getY() - downY, 0), maxPullDistance);
			if (distance >= headerHeight) {
				if (state != STATE_RELEASE) {
					state = STATE_RELEASE;
					headerLayout.showRelease();
				}
			} else if (state != STATE_PULL) {
				state = STATE_PULL;
				headerLayout.showPull();
			}
			setHeaderOffset(distance);
			listener.onPull();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_RELEASE) {
				onRefreshStart();
				listener.onRefresh();
			} else if (state == STATE_PULL) {
				onRefreshComplete();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
