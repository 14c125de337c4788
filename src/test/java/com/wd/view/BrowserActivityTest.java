/*
 * Drives ToolsLogic.openBrowser from a bare Activity and checks the BrowserActivity it starts: its
 * WebView was asked to load the given URL, and its back button finishes it.
 */
package com.wd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.galnoro.wash.R;
import com.wd.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowserActivityTest extends AppHarness {

	// ToolsLogic.openBrowser shows the URL in BrowserActivity; back closes.
	@Test
	public void inAppBrowser() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ToolsLogic.openBrowser(caller, REGION + "/news.html");
		BrowserActivity b = next(caller);
		// The WebView shadow records the last URL handed to loadUrl, so this checks what was
		// requested rather than a rendered page.
		assertEquals(REGION + "/news.html",
				shadowOf((WebView) b.findViewById(R.id.browser_activity_pulltorefreshwebview)).getLastLoadedUrl());
		b.findViewById(R.id.activity_browser_ib_back).performClick();
		assertTrue(b.isFinishing());
	}
}
