/*
 * Captures crashes for the whole process. The constructor records the existing default handler and
 * installs this one in its place. On an uncaught exception, the full stack trace is written to a
 * log file under the app's storage root, and then the exception is passed on to the recorded
 * handler.
 */
package com.wd.common.application;

import com.wd.common.exception.SdcardException;
import com.wd.common.utils.AppConstant;
import com.wd.common.utils.Tools;
import com.wd.common.utils.ToolsFile;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

public class CrashException implements UncaughtExceptionHandler {

	private UncaughtExceptionHandler defaultExceptionHandler;
	
    /**
     * 1024 * 100 = 102400 bytes; the log is cleared once it reaches this size.
     */
    private final int fileSizeMax = 1024 * 100;
	
	public CrashException() {
		// The old handler must be read before it is replaced, or forwarding would loop back to
		// this handler.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// If no handler existed before, the crash is neither logged nor forwarded.
		if (defaultExceptionHandler != null) {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			ex.printStackTrace(printWriter);
			saveErrorLog(result.toString());
			defaultExceptionHandler.uncaughtException(thread, ex);
		}
	}
	
	private void saveErrorLog(String log) {
		try {
			File file = new File(Tools.getRootPath() + AppConstant.root + AppConstant.log);
			// Deleting an oversized file lets the next write start a fresh log, so the file stays
			// near 102400 bytes plus one trace.
			if (file.exists() && (file.length() >= fileSizeMax)) {
				file.delete();
			}
			ToolsFile.writeDataToSdcard(log.getBytes(), AppConstant.root, AppConstant.log, false, true);
		} catch (SdcardException se) {
			se.printStackTrace();
		}
	}
	
}
