/*
 * Tests the crash handler that ApplicationData installs. A test Application records the handler
 * already in place, installs one that collects exceptions, then runs the real startup, so the
 * app's CrashException sits in front of the collector. Each test throws on a new thread and reads
 * the log file under Tools.getRootPath()/wash/log.
 */
package com.wd.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wd.AppHarness;
import com.wd.common.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(application = CrashExceptionTest.App.class)
public class CrashExceptionTest extends AppHarness {

	/**
	 * Static because the App instance and the tests share it; App.onCreate clears it, so each test
	 * starts with an empty list.
	 */
	static final List<Throwable> handled = new ArrayList<Throwable>();
	/**
	 * The handler present before the test app ran; it is put back after each test so later tests
	 * in the same JVM do not keep the collector.
	 */
	static UncaughtExceptionHandler before;

	/** The app as the system starts it: a default handler is already installed. */
	public static class App extends ApplicationData {
		@Override
		public void onCreate() {
			before = Thread.getDefaultUncaughtExceptionHandler();
			handled.clear();
			// Installed before super.onCreate so that CrashException finds the collector as the
			// default handler it passes to; the assertion on handled proves that hand-off.
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handled.add(ex));
			super.onCreate();
		}
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	private static Throwable crash(String message) throws Exception {
		final RuntimeException ex = new IllegalStateException(message);
		Thread thread = new Thread(() -> {
			throw ex;
		});
		thread.start();
		// join returns only after the thread has died, and its uncaught-exception handlers run
		// before it dies, so the log is complete when crash returns.
		thread.join();
		return ex;
	}

	private static File writeLog(byte[] data) throws Exception {
		// The same path the crash handler writes to. The file is created ahead of time so each
		// test controls what it holds before the crash.
		File log = new File(Tools.getRootPath() + "/wash/log");
		log.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(log);
		out.write(data);
		out.close();
		return log;
	}

	// An uncaught exception appends its stack trace to the log, then the default
	// handler runs.
	@Test
	public void crashLog() throws Exception {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashException);
		File log = writeLog("earlier\n".getBytes());
		Throwable ex = crash("boom");
		String text = new String(Files.readAllBytes(log.toPath()));
		// The trace follows "earlier" and does not replace it, which shows that a small log is
		// appended to.
		assertTrue(text.startsWith("earlier\njava.lang.IllegalStateException: boom"));
		assertTrue(text.contains("at com.wd.common.application.CrashExceptionTest"));
		assertEquals(Arrays.asList(ex), handled);
		System.out.println("crash log: " + log + " holds " + text.split("\n")[1]);
	}

	// Rule: a log of 100 KB or more is cleared before the next trace.
	@Test
	public void fullLogIsCleared() throws Exception {
		// Exactly 1024 * 100 = 102400 bytes, the limit itself, so this checks that reaching the
		// limit already clears the log.
		File log = writeLog(new byte[1024 * 100]);
		crash("after full");
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.startsWith("java.lang.IllegalStateException: after full"));
	}
}
