/*
 * Drives the send-details screen end to end: it fetches the courier's send list through the
 * request layer and opens the first order. It then clicks the finish button and checks the toast,
 * the backend state of order B2001 and the screen text.
 */
package com.wd.view.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.model.OrderInfo;
import com.wd.request.RequestListener;
import com.wd.request.SendListRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SendDetailsActivityTest extends AppHarness {

	// Finish a send
	@Test
	@SuppressWarnings("unchecked")
	public void finishSend() throws Exception {
		login();
		final List<OrderInfo> list = new ArrayList<OrderInfo>();
		// Only the constructor is called, so the wait below relies on it to start the request. A
		// failure adds nothing and leaves that wait unmet.
		new SendListRequest(null, new RequestListener() {
			public void successBack(Object object) {
				list.addAll((List<OrderInfo>) object);
			}

			public void failBack(Object object) {
			}
		});
		waitFor(() -> !list.isEmpty());
		// The first order of the list is opened, so the B2001 checks below hold only while that
		// order heads the send list.
		Intent intent = new Intent().putExtra(SendDetailsActivity.KEY_EventsDetail_ID, list.get(0));
		final SendDetailsActivity activity = Robolectric.buildActivity(SendDetailsActivity.class, intent).setup().get();
		System.out.println("finish a send, details: " + texts(activity.getWindow().getDecorView()));
		activity.findViewById(R.id.activity_send_details_btn).performClick();
		waitFor(() -> activity.isFinishing());
		System.out.println("finish a send, toast: " + ShadowToast.getTextOfLatestToast());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("done", backend.orderState("B2001"));
		assertTrue(texts(activity.getWindow().getDecorView()).contains("订单号：B2001"));
	}
}
