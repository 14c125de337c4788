/*
 * Base for screens without a title bar. onCreate registers the activity with ApplicationData, sets
 * the layout from getLayoutId, then calls setupView and initialized in that order, so views exist
 * before data fills them. It also provides navigation with optional slide animations and a
 * press-twice exit.
 */
package com.wd.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galnoro.wash.R;
import com.wd.common.application.ApplicationData;
import com.wd.common.utils.Tools;

/**
 * 基类Activity（无标题栏）
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	private final int onBackDelayTime = 2000;// 返回键按下2秒有效
	private long onBackPressedTime;
	public final int ANIM_LEFT_TO_RIGHT = 1;// 动画从左到右
	public final int ANIM_RIGHT_TO_LEFT = 2;// 动画从右到左

	/**
	 * 获取布局文件ID
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化视图
	 */
	protected abstract void setupView();

	/**
	 * 配置数据
	 */
	protected abstract void initialized();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ApplicationData.globalContext.addActivityToMap(this);
		setContentView(getLayoutId());
		setupView();
		initialized();
	}

	/**
	 * 要跳的下个界面
	 * 
	 * @param isFinish
	 *            当前是否finish掉
	 * @param animType
	 *            0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void startActivity(Class<?> cls, boolean isFinish, int animType) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
		// overridePendingTransition only takes effect right after startActivity or finish. For
		// types 1 and 2 it replaces the transition that finish() already set.
		overrideTransition(animType);
	}

	/**
	 * 双击按下退出
	 */
	public void pressAgainToExit() {
		long currentTime = System.currentTimeMillis();
		// A press 2000 ms or more after the last one only shows the hint and restarts the window.
		// Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the hint again.
		if (currentTime - onBackPressedTime >= onBackDelayTime) {
			Tools.showToast("再按一次，就退出喽！(⊙︿⊙)", false);
			onBackPressedTime = currentTime;
		} else {
			ApplicationData.globalContext.exit();
		}
	}

	/**
	 * 返回上个界面
	 * 
	 * @param isFinish
	 *            当前是否finish掉
	 * @param animType
	 *            0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void onBackPressed(boolean isFinish, int animType) {
		if (isFinish) {
			finish();
		}
		overrideTransition(animType);
	}

	private void overrideTransition(int animType) {
		switch (animType) {
		case ANIM_LEFT_TO_RIGHT:
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case ANIM_RIGHT_TO_LEFT:
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, the plain back key included, uses the right-in/right-out pair unless a
		// later call overrides it.
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}
}
