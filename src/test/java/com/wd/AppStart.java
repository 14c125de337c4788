package com.wd;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not a test: surefire runs it only by name): starts the backend
 * stand-in, runs the manifest's Application and launcher activity until the first screen settles,
 * and prints what that screen shows.
 */
public class AppStart extends AppHarness {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		idleFor(800);
		Activity screen = next(splash);
		idleFor(1000);
		System.out.println("Screen " + screen.getClass().getSimpleName() + ": "
				+ texts(screen.getWindow().getDecorView()));
	}
}
