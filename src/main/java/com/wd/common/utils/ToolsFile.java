/*
 * Writes bytes under the root from Tools.getRootPath and reports failures as SdcardException with
 * its error codes.
 */
package com.wd.common.utils;

import android.os.Environment;

import com.wd.common.exception.SdcardException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ToolsFile {

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExit(String dir, String name) {
		return new File(dir, name).exists();
	}

	/**
	 * 写入 Tools.getRootPath() + dir 下的文件
	 * 
	 * @param isSdcardOnly
	 *            为 true 时只写存储卡，未挂载则抛出 errorCode 1
	 * @param append
	 *            追加到文件末尾
	 */
	public static void writeDataToSdcard(byte[] data, String dir, String name,
			boolean isSdcardOnly, boolean append) throws SdcardException {
		// When isSdcardOnly is false, an unmounted card falls back to the app's files directory
		// instead of failing.
		if (isSdcardOnly
				&& !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new SdcardException(1, "sdcard not mounted");
		}
		// dir is concatenated directly onto the root path with no separator added.
		File folder = new File(Tools.getRootPath() + dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name), append);
			out.write(data);
		} catch (IOException e) {
			// Code 3 when the folder has less usable space than data.length, otherwise code 2.
			throw SdcardException.writeFailed(folder, data.length, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
