/*
 * Keeps the application instance in a static field for code without a Context, and tracks open
 * activities in a weak map so exit() can finish every one still alive.
 */
package com.wd.common.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class ApplicationData extends Application {

	/** 全局 Context，应用创建时赋值 **/
	public static ApplicationData globalContext = null;

	// 已打开的 activity，弱引用，界面销毁后自动移除
	private Map<Activity, Boolean> activityMap = new WeakHashMap<Activity, Boolean>();

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = this;
		// 记录未捕获的异常
		new CrashException();
	}

	/**
	 * 登记 activity，exit() 时关闭
	 */
	public void addActivityToMap(Activity activity) {
		activityMap.put(activity, Boolean.TRUE);
	}

	/**
	 * 关闭所有登记的 activity（不结束进程）
	 */
	public void exit() {
		// The keys are copied first because a weak map can drop entries while the loop runs.
		for (Activity activity : new ArrayList<Activity>(activityMap.keySet())) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityMap.clear();
	}
}
