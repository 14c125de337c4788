package com.wd.common.view.pullrefreshview;

/**
 * Listener of PullToRefreshListView.
 */
public interface PullToRefreshListener {
	/**
	 * The list was released past the header's height: reload, then call onRefreshComplete.
	 */
	public void onRefresh();

	/**
	 * The list is being pulled down.
	 */
	public void onPull();
}
