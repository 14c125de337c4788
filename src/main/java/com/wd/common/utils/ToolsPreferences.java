/*
 * Stores strings and ints in a single private SharedPreferences file named "wash", which is
 * fetched from the application context on every call.
 */
package com.wd.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wd.common.application.ApplicationData;

public class ToolsPreferences {

	private static final String PREFERENCES_NAME = "wash";

	private static SharedPreferences getSharedPreferences() {
		return ApplicationData.globalContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * @return 没有该值时返回 ""
	 */
	public static String getPreferences(String key) {
		return getPreferences(key, "");
	}

	public static String getPreferences(String key, String defValue) {
		return getSharedPreferences().getString(key, defValue);
	}

	/**
	 * getInt throws ClassCastException if the key holds a string.
	 */
	public static int getPreferences(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public static void setPreferences(String key, String value) {
		// commit() writes synchronously, blocking the calling thread until the file is saved.
		getSharedPreferences().edit().putString(key, value).commit();
	}

	public static void setPreferences(String key, int value) {
		getSharedPreferences().edit().putInt(key, value).commit();
	}
}
