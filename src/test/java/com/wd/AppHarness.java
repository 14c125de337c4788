package com.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.CustomTextViewDialog;
import com.wd.request.RequestListener;
import com.wd.request.UserLoginRequest;
import com.wd.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh backend stand-in on the port the `address` setting names, and
 * lets background requests finish on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected static final String REGION = "http://127.0.0.1:" + BackendStub.DEFAULT_PORT + "/r/sz";
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";
	protected BackendStub backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendStub(BackendStub.DEFAULT_PORT);
		backend.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** How many retry dialogs requests have shown so far. */
	public static int retryDialogs() {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			n += dialog instanceof CustomTextViewDialog ? 1 : 0;
		}
		return n;
	}

	/** Picks the region and logs in through UserLoginRequest, so the session cookie is stored. */
	protected void login() throws Exception {
		ToolsPreferences.setPreferences("domain", REGION);
		final Object[] result = new Object[1];
		new UserLoginRequest(null, PHONE, PASSWORD, new RequestListener() {
			public void successBack(Object object) {
				result[0] = object;
			}

			public void failBack(Object object) {
				result[0] = object;
			}
		});
		waitFor(() -> result[0] != null);
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Every text the view tree shows, one after another. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				sb.append(text).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
