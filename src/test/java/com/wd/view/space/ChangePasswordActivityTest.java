/*
 * Tests the change-password screen through a helper that fills its three fields, clicks the button
 * and returns the newest toast. The helper first walks the screen's input checks and then changes
 * the password against the backend, after which a fresh login with the new password must succeed.
 */
package com.wd.view.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.model.UserInfo;
import com.wd.request.RequestListener;
import com.wd.request.UserLoginRequest;
import com.wd.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppHarness {

	/**
	 * The newest toast is read after idleFor(0). If a click shows no toast, the text returned is
	 * whatever toast came before it.
	 */
	private static String submit(ChangePasswordActivity a, String old, String pw1, String pw2) {
		((EditText) a.findViewById(R.id.password)).setText(old);
		((EditText) a.findViewById(R.id.password1)).setText(pw1);
		((EditText) a.findViewById(R.id.password2)).setText(pw2);
		a.findViewById(R.id.change).performClick();
		idleFor(0);
		return ShadowToast.getTextOfLatestToast();
	}

	// The four checks run in order, each with its toast, and send nothing.
	@Test
	public void passwordChecks() {
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		assertEquals("请输入旧密码", submit(a, "", "", ""));
		assertEquals("请输入新密码", submit(a, PASSWORD, "", ""));
		assertEquals("请确认密码", submit(a, PASSWORD, "abc123", ""));
		assertEquals("两次输入的密码不一致！", submit(a, PASSWORD, "abc123", "abc124"));
		// Shows that none of the rejected submissions changed the stored password.
		assertTrue(backend.passwordMatches(PHONE, PASSWORD));
	}

	// ModifyPasswordRequest succeeds and the new password logs in next time.
	@Test
	public void changePassword() throws Exception {
		login();
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// The old password must equal PASSWORD for the change to be accepted. From here on, only
		// "abc123" logs in.
		submit(a, PASSWORD, "abc123", "abc123");
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A one-slot array lets the anonymous listener hand its result to the wait below.
		final Object[] user = new Object[1];
		new UserLoginRequest(null, PHONE, "abc123", new RequestListener() {
			public void successBack(Object o) {
				user[0] = o;
			}

			public void failBack(Object o) {
			}
		});
		waitFor(() -> user[0] != null);
		// A non-null user proves the login with the new password went through. failBack stores
		// nothing, so a rejected login leaves the wait unmet.
		assertEquals(PHONE, ((UserInfo) user[0]).getPhone());
	}
}
