/*
 * Checks two plain screens: the about screen's title, back button and WebView URL, and the contact
 * screen's call button, which must start the dialer with the number.
 */
package com.wd.view.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TitleScreensTest extends AppHarness {

	// Title bar with back; the page loaded in the WebView.
	@Test
	public void about() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// getLastLoadedUrl gives the URL the shadow WebView recorded, since Robolectric loads no
		// page.
		assertEquals("http://www.company.example",
				shadowOf((WebView) a.findViewById(R.id.about_us_webview)).getLastLoadedUrl());
		View back = a.findViewById(R.id.title_left_button);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(a.isFinishing());
	}

	// The call button opens the dialer with the number.
	@Test
	public void contactUs() {
		ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		a.findViewById(R.id.call_phone_number).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in and places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}
}
