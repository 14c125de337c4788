/*
 * Stand-in for the JPush client's JPushInterface: the push service is not served here and is not
 * rebuilt, so nothing connects anywhere. It holds the calls the app makes and the names of the
 * broadcast the app's PushReceiver reads; a run or test sends that broadcast itself, as the
 * service would. setAlias answers through its callback as the service does once the alias is
 * registered.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public class JPushInterface {

	/** Broadcast of a custom message. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** The message's title. */
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	/** The message's extras, a JSON object string. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPush";
	private static boolean debugMode = false;

	/**
	 * Turns the stand-in's log lines on or off.
	 */
	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	/**
	 * There is no service to start: only logged.
	 */
	public static void init(Context context) {
		log("init");
	}

	/**
	 * There is no service to resume: only logged.
	 */
	public static void resumePush(Context context) {
		log("resumePush");
	}

	/**
	 * There is no service to stop: only logged.
	 */
	public static void stopPush(Context context) {
		log("stopPush");
	}

	/**
	 * Answers on the main looper with code 0, the alias and no tags, as the service does once the
	 * alias is registered.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		log("setAlias " + alias);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, Collections.<String>emptySet());
			}
		});
	}

	private static void log(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
