/*
 * Exercises LoginActivity against the test backend. The region dialog lists regions and stores the
 * chosen name and address. The local field checks run before any request is sent. A wrong password
 * brings up a retry dialog, and the right one stores the session and opens MainActivity. Each test
 * gets a fresh activity from open, and the regionDialog and login helpers click the same views a
 * user would.
 */
package com.wd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.CustomTextViewDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppHarness {

	private LoginActivity activity;

	@Before
	public void open() {
		// setup runs create, start and resume, so the views exist before any test clicks them.
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private AlertDialog regionDialog() throws Exception {
		activity.findViewById(R.id.activity_login_layout_btn_domain).performClick();
		// The dialog only appears once the region list has come back, so the test polls for it
		// instead of reading it right after the click.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String login(String phone, String password) {
		((EditText) activity.findViewById(R.id.login_activity_layout_input_account)).setText(phone);
		((EditText) activity.findViewById(R.id.login_activity_layout_input_password)).setText(password);
		activity.findViewById(R.id.login_activity_layout_login_btn).performClick();
		// Returns the newest toast text, which is how the local checks report in loginChecks;
		// logIn ignores it because its outcomes arrive as a dialog or a started activity.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The region dialog lists the server's regions; the chosen one is stored and shown on the button. */
	@Test
	public void chooseRegion() throws Exception {
		Button button = (Button) activity.findViewById(R.id.activity_login_layout_btn_domain);
		assertEquals("请选择地区", button.getText().toString());
		AlertDialog dialog = regionDialog();
		assertEquals("[深圳, 广州]", Arrays.toString(shadowOf(dialog).getItems()));
		System.out.println("choose region: " + shadowOf(dialog).getTitle() + " " + Arrays.toString(shadowOf(dialog).getItems()));
		// Item 1 is the second listed region; choosing it stores its name and server address under
		// the keys read back below and relabels the button.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("广州", ToolsPreferences.getPreferences("domainNamw"));
		assertEquals("http://127.0.0.1:18765/r/gz", ToolsPreferences.getPreferences("domain"));
		assertEquals("广州", button.getText().toString());
	}

	/** The server's message on a wrong password, then the main screen. */
	@Test
	public void logIn() throws Exception {
		// A region is picked first, because without one login stops at the region check that
		// loginChecks shows.
		shadowOf(regionDialog()).clickOnItem(0);
		login(PHONE, "000000");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomTextViewDialog);
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("手机号或密码错误",
				((TextView) retry.findViewById(R.id.dialog_textview_layout_tv_content)).getText().toString());
		System.out.println("log in, wrong password: " + shadowOf(retry).getTitle() + " " + texts(retry.getWindow().getDecorView()));
		// The second dialog button closes it, and the failed attempt must not have started any
		// screen.
		retry.findViewById(R.id.dialog_textview_layout_btn_2).performClick();
		assertNull(shadowOf(activity).peekNextStartedActivity());

		login(PHONE, PASSWORD);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("小王", ToolsPreferences.getPreferences("nickname"));
		assertEquals(PHONE, ToolsPreferences.getPreferences("phone"));
		// The session is kept as a cookie value, so only its prefix is fixed.
		assertTrue(ToolsPreferences.getPreferences("sessionIdKey").startsWith("JSESSIONID="));
		assertTrue(activity.isFinishing());
		Activity main = next(activity);
		assertTrue(main instanceof MainActivity);
		System.out.println("log in: " + texts(main.getWindow().getDecorView()));
	}

	/** The checks before a login is sent. */
	@Test
	public void loginChecks() {
		assertEquals("请输入手机号码", login("", ""));
		assertEquals("请输入密码", login(PHONE, ""));
		// With both fields filled, the next check is the region, since none was picked in this
		// test; no dialog shows because the checks stop before the request.
		assertEquals("请选择你所在的地区", login(PHONE, PASSWORD));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** ToolsLogic.openLogin starts the login screen and finishes the caller. */
	@Test
	public void openLogin() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ToolsLogic.openLogin(caller);
		assertTrue(caller.isFinishing());
		Activity login = next(caller);
		assertTrue(login instanceof LoginActivity);
		System.out.println("open login: " + texts(login.getWindow().getDecorView()));
	}
}
