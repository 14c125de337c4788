/*
 * Static helpers for storage paths, hashing, image loading, screen units, server addresses and
 * common system actions. Most of them read ApplicationData.globalContext, so they can only be used
 * after the application's onCreate has set it.
 */
package com.wd.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galnoro.wash.BuildConfig;
import com.galnoro.wash.R;
import com.wd.common.application.ApplicationData;

import java.io.File;
import java.security.MessageDigest;

public class Tools {

	private static final String TAG = "wash";

	/**
	 * 根目录：存储卡已挂载时为存储卡目录，否则为应用的 files 目录
	 */
	public static String getRootPath() {
		// The storage state is checked on each call, so the root can change if the card is mounted
		// or removed while the app runs.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return AppConstant.sdcardRootPath;
		}
		return ApplicationData.globalContext.getFilesDir().getPath();
	}

	public static String getPackageName() {
		return ApplicationData.globalContext.getPackageName();
	}

	/**
	 * 字符串的 MD5（32 位小写）
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 makes negative bytes print as two hex digits, e.g. byte -1
				// gives "ff". The 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 从文件读取图片，文件不存在时返回 null
	 */
	public static Bitmap createBitmapFormSdcardOrData(String path) {
		return readBitmapFormPath(path);
	}

	/**
	 * 从文件读取图片，文件不存在或无法解码时返回 null
	 */
	public static Bitmap readBitmapFormPath(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		// decodeFile returns null when the file exists but is not a decodable image. The bitmap is
		// loaded at full size without scaling.
		return BitmapFactory.decodeFile(path);
	}

	public static int dipToPixel(float dip) {
		float density = ApplicationData.globalContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest. For example, 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5 instead of 4.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 地区列表服务器地址
	 */
	public static String getDomain() {
		return ApplicationData.globalContext.getString(R.string.address);
	}

	/**
	 * 用户所选地区的接口地址
	 */
	public static String getApiAddress() {
		// This is empty when nothing has been saved under "domain".
		return ToolsPreferences.getPreferences("domain");
	}

	public static void closeKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token is used, so the keyboard is hidden whichever view has
		// focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void showToast(String message, boolean isLong) {
		Toast.makeText(ApplicationData.globalContext, message,
				isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void log(String message) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, message);
		}
	}

	/**
	 * manifest 中的 versionName
	 */
	public static String getVersionName() {
		try {
			return ApplicationData.globalContext.getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers get null when the package cannot be found.
			return null;
		}
	}

	public static void openSystemBrowser(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// startActivity throws ActivityNotFoundException if no app can handle the URL.
		activity.startActivity(intent);
	}

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void openSystemPhone(Activity activity, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}
}
