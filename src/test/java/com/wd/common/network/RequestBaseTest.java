package com.wd.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.AppHarness;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.CustomProgressdialog;
import com.wd.common.view.CustomTextViewDialog;
import com.wd.model.MainpageInfo;
import com.wd.model.UserInfo;
import com.wd.request.MainpageRequest;
import com.wd.request.RequestListener;
import com.wd.request.UpdateRequest;
import com.wd.request.UserLoginRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RequestBaseTest extends AppHarness {

	private Activity activity;
	/**
	 * Set by listener: the parsed object on success, or "fail " plus the message on failure; tests
	 * reset it to null to detect the next callback.
	 */
	private Object result;
	/** 1 once server() accepted the app's connection, 2 once the app closed it. */
	private AtomicInteger connection;
	private final RequestListener listener = new RequestListener() {
		public void successBack(Object object) {
			result = object;
		}

		public void failBack(Object object) {
			result = "fail " + object;
		}
	};

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ToolsPreferences.setPreferences("domain", REGION);
	}

	/** Waits (up to `seconds`) for a retry dialog other than `before`. */
	private Dialog retryDialog(Dialog before, int seconds) throws Exception {
		long end = System.nanoTime() + seconds * 1000000000L;
		// The loop ends only on a CustomTextViewDialog that differs from before, so a caller
		// passing the previous retry dialog waits for a new one rather than matching the old one
		// again.
		while (!(ShadowDialog.getLatestDialog() instanceof CustomTextViewDialog) || ShadowDialog.getLatestDialog() == before) {
			assertTrue("no retry dialog", System.nanoTime() < end);
			// Idling runs the work that the background request has posted to the main thread,
			// which is where the dialogs are created.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns "title: message", for example "连接提示: 无法连接服务器" for a refused connection.
	 */
	private static String shows(Dialog dialog) {
		return shadowOf(dialog).getTitle() + ": "
				+ ((TextView) dialog.findViewById(R.id.dialog_textview_layout_tv_content)).getText();
	}

	/**
	 * Accepts one connection on a new port of this machine; answers it with `answer`, or never when null;
	 * see `connection`.
	 */
	private ServerSocket server(final String answer) throws Exception {
		// Port 0 lets the system pick a free port, with a backlog of one on loopback only, since
		// exactly one connection is expected.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The field and the thread share this counter, so tests can watch the connection state
		// after the method returns.
		final AtomicInteger state = connection = new AtomicInteger();
		new Thread() {
			public void run() {
				try (Socket socket = server.accept()) {
					state.set(1);
					InputStream in = socket.getInputStream();
					if (answer != null) {
						// A single read is taken to hold the whole request; the reply is written
						// without parsing it.
						in.read(new byte[8192]);
						OutputStream out = socket.getOutputStream();
						out.write(answer.getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
					// Reading until end of stream keeps the socket open until the app closes it,
					// so state 2 marks the app's side closing and not the server's.
					while (in.read() != -1) {
					}
				} catch (Exception e) {
				}
				// Reached on normal close and on an exception alike, so a reset connection also
				// counts as closed.
				state.set(2);
			}
		}.start();
		// Requests build their URL from this preference, so everything sent after this call goes
		// to the one-shot server.
		ToolsPreferences.setPreferences("domain", "http://127.0.0.1:" + server.getLocalPort());
		return server;
	}

	/** Progress dialog, retry dialog with the message, retry sends again, cancel cancels. */
	@Test
	public void requestErrors() throws Exception {
		backend.stop();
		new UserLoginRequest(activity, PHONE, PASSWORD, listener);
		// The progress dialog is already showing right after the constructor returns, before any
		// network result.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomProgressdialog && progress.isShowing());
		Dialog retry = retryDialog(null, 15);
		// The progress dialog is dismissed before the retry dialog shows, and failBack has already
		// received the same message.
		assertFalse(progress.isShowing());
		assertEquals("连接提示: 无法连接服务器", shows(retry));
		assertEquals("fail 无法连接服务器", result);
		System.out.println("request errors, refused: " + texts(retry.getWindow().getDecorView()));

		startBackend();
		// The first button dismisses the dialog and sends the same login again; the stored
		// JSESSIONID cookie proves that the resent request succeeded.
		retry.findViewById(R.id.dialog_textview_layout_btn_1).performClick();
		assertFalse(retry.isShowing());
		waitFor(() -> result instanceof UserInfo);
		assertTrue(ToolsPreferences.getPreferences("sessionIdKey").startsWith("JSESSIONID="));

		// With no active network the request fails before connecting, with the no-network message
		// instead of the refused one.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new MainpageRequest(activity, listener);
		retry = retryDialog(retry, 15);
		assertEquals("连接提示: 无网络，请确认网络正常后重试！", shows(retry));
		// The second button only dismisses. After a pause and an idle, the latest dialog is still
		// this one, so cancelling sends nothing and opens no new dialog.
		retry.findViewById(R.id.dialog_textview_layout_btn_2).performClick();
		assertFalse(retry.isShowing());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(retry, ShadowDialog.getLatestDialog());
	}

	/** Server error and timeout map to their messages; a cancel in flight ends silently. */
	@Test
	public void errorMapping() throws Exception {
		// A 500 with an empty body and Connection: close maps to the server-error message that
		// carries the status code.
		try (ServerSocket server = server("HTTP/1.1 500 Internal Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")) {
			new MainpageRequest(activity, listener);
			assertEquals("连接提示: 服务器错误（500）", shows(retryDialog(null, 15)));
		}
		Dialog last;
		try (ServerSocket server = server(null)) {
			new MainpageRequest(activity, listener);
			// The previous dialog is passed so only a new one counts, and 30 seconds leaves room
			// for the request's timeout to expire, since this server never answers.
			last = retryDialog(ShadowDialog.getLatestDialog(), 30);
			assertEquals("连接提示: 网络连接超时！", shows(last));
		}
		// Reset so that any callback from the cancelled request would show up in the assertNull
		// below.
		result = null;
		try (ServerSocket server = server(null)) {
			new UserLoginRequest(activity, PHONE, PASSWORD, listener);
			Dialog progress = ShadowDialog.getLatestDialog();
			// Waiting for state 1 makes sure the request is in flight, connected and waiting,
			// before the cancel.
			waitFor(() -> connection.get() == 1);
			progress.cancel();
			// State 2 shows that cancelling the progress dialog closed the app's connection.
			waitFor(() -> connection.get() == 2);
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			// No retry dialog appeared and neither listener method ran, so a cancel in flight ends
			// without any feedback.
			assertSame(progress, ShadowDialog.getLatestDialog());
			assertNull(result);
		}
	}

	/** The session cookie from the login carries the next request; without it the server answers 101. */
	@Test
	public void cookieRoundTrip() throws Exception {
		login();
		new MainpageRequest(activity, listener);
		waitFor(() -> result != null);
		assertEquals("3", ((MainpageInfo) result).getTakeNum());
		ToolsPreferences.setPreferences("sessionIdKey", "");
		new MainpageRequest(activity, listener);
		assertEquals("连接提示: 请先登录", shows(retryDialog(null, 15)));
	}

	/** Rule: a failure of a kind not listed shows one retry dialog, and none when the callback handles it. */
	@Test
	public void unlistedFailureShowsOneDialog() throws Exception {
		login();
		// successBack throws, and result is set only through failBack, so the waits below end when
		// the throw has been turned into a failure.
		RequestListener throwing = new RequestListener() {
			public void successBack(Object object) {
				throw new IllegalStateException("listener");
			}

			public void failBack(Object object) {
				result = "fail " + object;
			}
		};
		new MainpageRequest(activity, throwing);
		waitFor(() -> result != null);
		// MainpageRequest's failure from the throwing listener shows exactly one retry dialog.
		assertEquals(1, retryDialogs());
		result = null;
		new UpdateRequest(activity, throwing);
		waitFor(() -> result != null);
		// The count stays at 1, so the UpdateRequest failure reached failBack without opening a
		// dialog of its own.
		assertEquals(1, retryDialogs());
	}
}
