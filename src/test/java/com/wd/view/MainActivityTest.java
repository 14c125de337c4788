/*
 * Checks MainActivity's tab switching, its reaction on resume to a stored pushType, and the second
 * back press needed to leave. The shown helper first drains the main looper so that fragment
 * transactions are applied. It then reports the visible fragment's class, followed by each tab
 * icon's drawable resource name, where the trailing 1 or 0 marks the lit or dim icon.
 */
package com.wd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.utils.ToolsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

	/**
	 * Icons in tab order; shown reads them in this order, so each expected string lists home,
	 * movie, activity, mine.
	 */
	private static final int[] ICONS = { R.id.activity_main_layout_tab1_iv, R.id.activity_main_layout_tab2_iv,
			R.id.activity_main_layout_tab3_iv, R.id.activity_main_layout_tab4_iv };

	/** The shown fragment and the four tab icons. */
	private static String shown(MainActivity activity) {
		// Fragment show and hide commits are posted to the main looper, so it is idled before the
		// fragments are read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			// Hidden fragments add nothing, so the string starts with just the shown fragment's
			// name.
			sb.append(f.isHidden() ? "" : f.getClass().getSimpleName());
		}
		for (int id : ICONS) {
			sb.append(' ').append(activity.getResources().getResourceEntryName(
					shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId()));
		}
		return sb.toString();
	}

	private static void back(MainActivity activity) {
		// A full press, down then up, as the system delivers it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Each tab shows only its fragment and lights its own icon. */
	@Test
	public void mainTabs() throws Exception {
		login();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("HomeFragment home1 movie0 activity0 mine0", shown(activity));
		activity.findViewById(R.id.activity_main_layout_tab2_ll).performClick();
		assertEquals("GetFragment home0 movie1 activity0 mine0", shown(activity));
		activity.findViewById(R.id.activity_main_layout_tab3_ll).performClick();
		assertEquals("SendFragment home0 movie0 activity1 mine0", shown(activity));
		activity.findViewById(R.id.activity_main_layout_tab4_ll).performClick();
		assertEquals("SpaceFragment home0 movie0 activity0 mine1", shown(activity));
		System.out.println("main tabs, me tab: " + texts(activity.getWindow().getDecorView()));
		activity.findViewById(R.id.activity_main_layout_tab1_ll).performClick();
		assertEquals("HomeFragment home1 movie0 activity0 mine0", shown(activity));

		ToolsPreferences.setPreferences("pushType", "send");
		// Pause then resume makes MainActivity read pushType again and switch to the tab it names.
		controller.pause().resume();
		assertEquals("SendFragment home0 movie0 activity1 mine0", shown(activity));
		ToolsPreferences.setPreferences("pushType", "get");
		controller.pause().resume();
		assertEquals("GetFragment home0 movie1 activity0 mine0", shown(activity));
		// pushType is emptied once acted on, so a later resume does not switch tabs again.
		assertEquals("", ToolsPreferences.getPreferences("pushType"));

		// The system recreates the screen, and with it the fragments it had added.
		activity = controller.recreate().get();
		back(activity);
		// After recreation, the first back only shows this toast and keeps the screen; the second
		// one finishes it.
		assertEquals("再按一次，就退出喽！(⊙︿⊙)", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
