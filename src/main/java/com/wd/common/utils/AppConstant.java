/*
 * Holds storage locations and fixed names shared by the utilities. The cache paths are relative to
 * root and are joined to a base directory by the code that uses them.
 */
package com.wd.common.utils;

import android.os.Environment;

public class AppConstant {

	public static final String root = "/wash/";

	public static final String sdcardRootPath = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * The app's private files directory, built from the data directory and the package name that
	 * Tools returns.
	 */
	public static final String dataRootPath = Environment
			.getDataDirectory() + "/data/" + Tools.getPackageName() + "/files/";

	public static final String imageCachePath = root + "cache/";

	public static final String videoCachePath = root + ".video/";

	public static final String log = "log";

	public final static String javascriptInterfaceName = "native";

	public final static String launchImg = "launchImg";

	/**
	 * Added to a download's name until it completes; ImageLoader then renames the file without it.
	 */
	public final static String tempFileExtension = ".cache";

}
