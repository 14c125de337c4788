/*
 * Exercises the home, take and send tabs of MainActivity after login. It covers the home counters
 * and their refresh by pull, the two order lists and the detail screens their rows open, and how
 * the lists look when a reload fails. openMain keeps the controller and activity in fields so that
 * text, list and later resumes act on the same screen, so it must run first in each test.
 */
package com.wd.view.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.view.pullrefreshview.PullToRefreshListView;
import com.wd.request.RequestListener;
import com.wd.request.SendFinishRequest;
import com.wd.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home, take and send tabs of MainActivity. */
public class MainTabsListsTest extends AppHarness {

	private MainActivity main;
	private ActivityController<MainActivity> controller;

	private MainActivity openMain() throws Exception {
		login();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		return main;
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	private ListView list(int id) {
		return ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
	}

	/** Drags the list down past its header and lets go, as a finger would. */
	private static void pull(View view) {
		// All events share one timestamp, and the y values go from near the top to 400, far enough
		// past the header to trigger a refresh on release.
		long t = SystemClock.uptimeMillis();
		float[] ys = {5, 30, 400};
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
	}

	/** Taps the list's first row and starts the activity that opens. */
	private static Activity tapFirst(Activity from, ListView lv) {
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		return next(from);
	}

	// Home counts
	@Test
	public void homeCounts() throws Exception {
		openMain();
		idleFor(1000);
		waitFor(() -> text(R.id.activity_main_home_fragment_tv1).getText().toString().equals("3"));
		System.out.println("home counts, home: " + texts(main.findViewById(R.id.activity_main_layout_content)));
		assertEquals("2", text(R.id.activity_main_home_fragment_tv2).getText().toString());
		assertEquals("5", text(R.id.activity_main_home_fragment_tv3).getText().toString());

		final boolean[] sent = new boolean[1];
		// Finishing send order B2001 directly changes the backend, so the pull must refresh the
		// counters: the second drops from 2 to 1 and the third from 5 to 4.
		new SendFinishRequest(null, "B2001", new RequestListener() {
			public void successBack(Object object) {
				sent[0] = true;
			}

			public void failBack(Object object) {
			}
		});
		waitFor(() -> sent[0]);
		pull(main.findViewById(R.id.activity_main_home_fragment_layout_listview));
		waitFor(() -> text(R.id.activity_main_home_fragment_tv2).getText().toString().equals("1"));
		System.out.println("home counts, after pull: " + texts(main.findViewById(R.id.activity_main_home_fragment_layout_listview)));
		assertEquals("4", text(R.id.activity_main_home_fragment_tv3).getText().toString());

		// ll1 switches to the take tab and ll2 to the send tab, with tab 1 tapped in between to
		// return home; isShown tells which list is on screen.
		main.findViewById(R.id.activity_main_home_fragment_ll1).performClick();
		idleFor(100);
		assertTrue(main.findViewById(R.id.activity_main_get_fragment_layout_listview).isShown());
		main.findViewById(R.id.activity_main_layout_tab1_ll).performClick();
		main.findViewById(R.id.activity_main_home_fragment_ll2).performClick();
		idleFor(100);
		assertTrue(main.findViewById(R.id.activity_main_send_fragment_layout_listview).isShown());
		assertTrue(!main.findViewById(R.id.activity_main_home_fragment_layout_listview).isShown());
	}

	// Take list
	@Test
	public void takeList() throws Exception {
		openMain();
		main.findViewById(R.id.activity_main_layout_tab2_ll).performClick();
		final ListView lv = list(R.id.activity_main_get_fragment_layout_listview);
		// waitFor covers the request delay, then idleFor lets the rows settle before their texts
		// are read.
		waitFor(() -> lv.getCount() == 3);
		idleFor(100);
		String shown = texts(lv);
		System.out.println("take list: " + shown);
		assertTrue(shown.contains("单　　号：A1001") && shown.contains("预约时间：06-10 14:00-16:00"));
		// The first row's details must be the same order, A1001.
		Activity details = tapFirst(main, lv);
		assertTrue(details instanceof GetDetailsActivity);
		System.out.println("take list, details: " + texts(details.getWindow().getDecorView()));
		assertTrue(texts(details.getWindow().getDecorView()).contains("单　　号：A1001"));
	}

	// Send list
	@Test
	public void sendList() throws Exception {
		openMain();
		main.findViewById(R.id.activity_main_layout_tab3_ll).performClick();
		final ListView lv = list(R.id.activity_main_send_fragment_layout_listview);
		waitFor(() -> lv.getCount() == 2);
		idleFor(100);
		String shown = texts(lv);
		System.out.println("send list: " + shown);
		assertTrue(shown.contains("单　　号：B2001") && shown.contains("单　　号：B2002"));
		// The first send row opens SendDetailsActivity for B2001.
		Activity details = tapFirst(main, lv);
		assertTrue(details instanceof SendDetailsActivity);
		System.out.println("send list, details: " + texts(details.getWindow().getDecorView()));
		assertTrue(texts(details.getWindow().getDecorView()).contains("订单号：B2001"));
	}

	// A reload that fails after the resume cleared the take and send lists shows them empty, not
	// rows their adapters no longer hold.
	@Test
	public void failedReloadEmptiesLists() throws Exception {
		openMain();
		final ListView take = list(R.id.activity_main_get_fragment_layout_listview);
		final ListView send = list(R.id.activity_main_send_fragment_layout_listview);
		// Both lists load at setup, not only when their tab is shown, so they can be awaited
		// together.
		waitFor(() -> take.getCount() == 3 && send.getCount() == 2);
		backend.stop();
		final int shown = retryDialogs();
		// Resume reloads both lists, and with the backend down each failure raises its own retry
		// dialog, hence two more.
		controller.pause().resume();
		waitFor(() -> retryDialogs() == shown + 2);
		// The resume cleared both adapters, so the lists report zero rows rather than stale ones.
		assertEquals(0, take.getCount());
		assertEquals(0, send.getCount());
	}
}
