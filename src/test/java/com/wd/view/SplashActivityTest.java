/*
 * Launches SplashActivity through the package's launch intent and checks where it goes. It opens
 * LoginActivity after 800 ms without a session, opens MainActivity once login has stored one, and
 * opens nothing while a forced update for this version is stored.
 */
package com.wd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.CustomBottomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppHarness {

	private SplashActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher entry must be SplashActivity before it is built from that same intent.
		assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/** Login after 800 ms on a fresh install, the main screen once a session is stored. */
	@Test
	public void start() throws Exception {
		SplashActivity splash = launch();
		// 700 ms is short of the delay, so nothing has started yet; the next 100 ms reaches 800
		// and the login screen opens.
		idleFor(700);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idleFor(100);
		Activity screen = next(splash);
		assertTrue(screen instanceof LoginActivity);
		assertTrue(splash.isFinishing());
		System.out.println("start, fresh: " + texts(screen.getWindow().getDecorView()));

		// The second launch happens in the same test after login, so only the stored session
		// differs between the two runs.
		login();
		splash = launch();
		idleFor(800);
		screen = next(splash);
		assertTrue(screen instanceof MainActivity);
		System.out.println("start, session: " + texts(screen.getWindow().getDecorView()));
	}

	/** The stored forced update of this version shows the update dialog and stays. */
	@Test
	public void forcedUpdateOnStart() throws Exception {
		ToolsPreferences.setPreferences("lastversion", "1.0");
		// isforced 1 marks the stored update as forced, and the dialog is already showing when
		// setup returns, before any delay.
		ToolsPreferences.setPreferences("isforced", 1);
		ToolsPreferences.setPreferences("versiondesc", "1.1 版本");
		SplashActivity splash = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomBottomDialog && dialog.isShowing());
		assertEquals("软件更新", ((TextView) dialog.findViewById(R.id.custom_bottom_dialog_layout_title_tv)).getText().toString());
		System.out.println("forced update: " + texts(dialog.getWindow().getDecorView()) + " dialogs shown: " + ShadowDialog.getShownDialogs().size());
		// A full second passes, beyond the 800 ms delay, yet no screen opens and the splash stays.
		idleFor(1000);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertTrue(!splash.isFinishing());
	}
}
