/*
 * Checks the paged take and send history screens. The first page has 5 rows, and a footer tap
 * loads the next page. Tapping a row opens its details. An empty page removes the footer until a
 * resume reloads from page 0, and a failed page can be asked for again. The lv field holds the
 * list of whichever history open built last, and rows, more and tap all act on it, so open must
 * come first.
 */
package com.wd.view.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The paged take and send histories. */
public class HistoryActivityTest extends AppHarness {

	private ListView lv;

	private ActivityController<? extends Activity> open(Class<? extends Activity> cls, int listId) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
		// The pull-to-refresh wrapper holds the real ListView, which carries the footer.
		lv = ((PullToRefreshListView) controller.get().findViewById(listId)).getRefreshableView();
		return controller;
	}

	private int rows() {
		// The footer counts as an item, so it is subtracted to leave only data rows.
		return lv.getCount() - lv.getFooterViewsCount();
	}

	/** Taps the "get more" footer and waits for the list to hold the given rows. */
	private void more(final int expected) throws Exception {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		// The footer is the adapter's last position; its view is fetched from the adapter and
		// clicked like a tap.
		View footer = adapter.getView(adapter.getCount() - 1, null, lv);
		assertTrue(texts(footer).contains("获取更多数据"));
		footer.performClick();
		waitFor(() -> rows() == expected);
	}

	private Activity tap(Activity from, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return next(from);
	}

	// Take history
	@Test
	public void takeHistory() throws Exception {
		login();
		Activity history = open(GetHistoryActivity.class, R.id.activity_main_get_fragment_layout_listview).get();
		waitFor(() -> rows() == 5);
		more(10);
		idleFor(100);
		System.out.println("take history: " + texts(lv));
		Activity details = tap(history, 9);
		assertTrue(details instanceof GetDetailsActivity);
		String shown = texts(details.getWindow().getDecorView());
		System.out.println("take history, details: " + shown);
		assertTrue(shown.contains("单　　号：C3004"));
		// An order opened from history shows its details read-only, with the note field and photo
		// area hidden.
		assertEquals(View.GONE, details.findViewById(R.id.activity_get_details_et).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.activity_get_details_ll_photo).getVisibility());
	}

	// Send history
	@Test
	public void sendHistory() throws Exception {
		login();
		Activity history = open(SendHistoryActivity.class, R.id.activity_main_send_fragment_layout_listview).get();
		waitFor(() -> rows() == 5);
		more(10);
		idleFor(100);
		System.out.println("send history: " + texts(lv));
		Activity details = tap(history, 5);
		assertTrue(details instanceof SendDetailsActivity);
		System.out.println("send history, details: " + texts(details.getWindow().getDecorView()));
		assertTrue(texts(details.getWindow().getDecorView()).contains("订单号：C3006"));
	}

	// A page past the last one removes the footer, so no further page is offered; reloading
	// page 0 on resume brings it back and paging starts again.
	@Test
	public void emptyPageRemovesFooter() throws Exception {
		login();
		endThenResume(SendHistoryActivity.class, R.id.activity_main_send_fragment_layout_listview, 11);
		endThenResume(GetHistoryActivity.class, R.id.activity_main_get_fragment_layout_listview, 13);
	}

	private void endThenResume(Class<? extends Activity> cls, int listId, int last) throws Exception {
		ActivityController<? extends Activity> controller = open(cls, listId);
		waitFor(() -> rows() == 5);
		more(10);
		// The page after 10 rows holds last minus 10 rows, and the next one is empty; for send,
		// with last 11, the rows go 5, 10, 11, then the footer goes.
		more(last);
		more(last);
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(last, lv.getCount());
		// Resume reloads page 0, so the rows drop back to 5, the footer returns, and paging works
		// again.
		controller.pause().resume();
		waitFor(() -> rows() == 5 && lv.getFooterViewsCount() == 1);
		more(10);
	}

	// A failed page leaves the footer ready to ask for that same page again; a reload that fails
	// after the resume cleared the rows shows an empty list.
	@Test
	public void failedPageCanBeRetried() throws Exception {
		login();
		failThenRetry(SendHistoryActivity.class, R.id.activity_main_send_fragment_layout_listview);
		failThenRetry(GetHistoryActivity.class, R.id.activity_main_get_fragment_layout_listview);
	}

	private void failThenRetry(Class<? extends Activity> cls, int listId) throws Exception {
		ActivityController<? extends Activity> controller = open(cls, listId);
		waitFor(() -> rows() == 5);
		// With the backend down, the footer tap fails and raises exactly one more retry dialog.
		backend.stop();
		final int shown = retryDialogs();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, lv).performClick();
		waitFor(() -> retryDialogs() == shown + 1);
		// After the restart and a fresh login, the footer asks for the page that failed; reaching
		// 10 rows shows it was the second page and not a later one.
		startBackend();
		login();
		more(10);
		backend.stop();
		controller.pause().resume();
		// Resume clears the rows before the reload, and with the backend down the list holds only
		// its footer.
		assertEquals(lv.getFooterViewsCount(), lv.getCount());
		waitFor(() -> retryDialogs() == shown + 2);
		startBackend();
		login();
	}
}
