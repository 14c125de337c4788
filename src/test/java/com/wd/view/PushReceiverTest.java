/*
 * Sends a message broadcast with a send-type extra to the app, checks the single notification it
 * posts and where that notification's intent points, then starts MainActivity with that intent and
 * confirms that SendFragment is the only visible fragment.
 */
package com.wd.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.view.events.SendFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushReceiverTest extends AppHarness {

	// The push broadcast posts the notification (opening MainActivity) and the
	// next MainActivity resume shows the send tab.
	@Test
	public void pushMessage() throws Exception {
		login();
		Context app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app, so only its own receiver gets it.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_TITLE, "您有新的送衣订单");
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"send\"}");
		app.sendBroadcast(push);
		// The receiver runs on the main looper, so queued work is let run before the notification
		// manager is read.
		idleFor(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		assertEquals("您有新的送衣订单", shadowOf(n).getContentText().toString());
		// getSavedIntent gives the intent wrapped by the PendingIntent, so its target class can be
		// checked.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// Building MainActivity from that intent plays the part of the user tapping the
		// notification.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		idleFor(0);
		List<String> shown = new ArrayList<String>();
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				shown.add(f.getClass().getSimpleName());
			}
		}
		// Only visible fragments were collected, so the list must hold SendFragment alone.
		assertEquals("[" + SendFragment.class.getSimpleName() + "]", shown.toString());
	}
}
