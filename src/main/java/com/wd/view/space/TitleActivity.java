/*
 * Base activity that wraps each page's content beneath a shared title bar and routes title-bar
 * taps to subclass callbacks. A subclass calls one of the setPageContentView overloads; that
 * inflates the title layout, binds the bar's views into fields, hides the side buttons, then calls
 * initView and initData, so the title setters only work after that call. Navigation helpers start
 * or finish activities and apply one of two slide animation pairs, and key handling makes Back
 * finish the page. Each created activity registers itself with the application's global context,
 * whose exit() ends the double-press exit.
 */
package com.wd.view.space;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.application.ApplicationData;
import com.wd.common.utils.Tools;

import java.io.Serializable;

public abstract class TitleActivity extends FragmentActivity implements TitleFunctionInterface, View.OnClickListener {
	/**
	 * Window in milliseconds: a second press within 2000 ms of the first exits the app in
	 * pressAgainToExit.
	 */
	private final int onBackDelayTime = 2000;// 返回键按下2秒有效
	/**
	 * Time of the last first press; it starts at 0, so the first call is far outside the window
	 * and shows the toast.
	 */
	private long onBackPressedTime;
	/**
	 * These view fields stay null until a setPageContentView overload runs, so calling the title
	 * setters earlier throws a NullPointerException.
	 */
	private TextView mTitle;
	private Button mLeftButton, mRightButton, mRightNextButton;
	private View mLeftView;
	private TextView title_right_textview;
	private LinearLayout mParentView;
	public LayoutInflater mLayoutflater;
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	public final int ANIM_LEFT_TO_RIGHT = 1;// 动画从左到右
	public final int ANIM_RIGHT_TO_LEFT = 2;// 动画从右到左
	/**
	 * Extra key written by the startActivity overload that carries a Serializable and read back by
	 * getSerializaModel.
	 */
	public final String SERIALIZA_MODEL = "serializaModel";// activity之间传值的默认名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which happens later in
		// setPageContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutflater = getLayoutInflater();
		// Registers this activity with the shared application object, whose exit() is what
		// pressAgainToExit calls.
		ApplicationData.globalContext.addActivityToMap(this);
	}

	public abstract void initView();

	public abstract void initData();

	/***
	 * 点击左Title按钮，可返回
	 */
	@Override
	public abstract void leftTitleButtonClick(View view);

	/***
	 * 点击右Title按钮
	 */
	@Override
	public abstract void rightTitleButtonClick(View view);

	/**
	 * 点击右button的下一个button
	 * 
	 * @param view
	 */
	public void rightNextTitleButtonClick(View view) {

	}

	/**
	 * 拦截所有按键抬起事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true marks every key release as handled, so no key-up reaches the framework's
		// default handling.
		return true;
	}

	/***
	 * 替换Title的显现
	 * 
	 * @param titleStr
	 */
	public void setPageTitle(String titleStr) {
		mTitle.setText(titleStr);
	}

	/**
	 * 用于修改title
	 * 
	 * @param title
	 */
	public void setPageTitle(int title) {
		mTitle.setText(title);
	}

	/***
	 * 定制是否顯示title的两个button
	 * 
	 * @param leftStatus
	 * @param rightStatus
	 */
	private void diaplayTitleButton(int leftStatus, int rightStatus) {
		// The left button and its companion view share one visibility; the right button and the
		// second right button share the other.
		mLeftButton.setVisibility(leftStatus);
		mLeftView.setVisibility(leftStatus);
		mRightButton.setVisibility(rightStatus);
		mRightNextButton.setVisibility(rightStatus);
	}

	/***
	 * 设置左边文字
	 * 
	 * @param text
	 */
	public void setLeftText(String text) {
		mLeftButton.setText(text);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
	}

	/***
	 * 设置左边文字
	 * 
	 * @param text
	 */
	public void setLeftText(int text) {
		mLeftButton.setText(text);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
	}

	public void setLeftBackground(int resid) {
		// Clears any text so only the background image shows.
		mLeftButton.setText("");
		mLeftButton.setBackgroundResource(resid);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
	}
	
	public void setLeftBackgroundDrawable(Drawable d){
		mLeftButton.setBackgroundDrawable(d);
		mLeftButton.setText("");
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边title文字
	 */
	public void setRightText(String text) {
		title_right_textview.setText(text);
		title_right_textview.setVisibility(View.VISIBLE);
		// Text and right button are exclusive, so showing text hides the button; unlike the int
		// overload, this leaves the second right button's visibility unchanged.
		mRightButton.setVisibility(View.GONE);
	}

	/**
	 * 设置右边title文字
	 */
	public void setRightText(int text) {
		title_right_textview.setText(text);
		title_right_textview.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.GONE);
		mRightNextButton.setVisibility(View.GONE);
	}

	/**
	 * 设置右边title第二个按钮背景
	 * 
	 * @param resid
	 */
	public void setRightNextButton(int resid) {
		// setRightBackground hides this button, so call this after it when both are wanted.
		mRightNextButton.setVisibility(View.VISIBLE);
		mRightNextButton.setBackgroundResource(resid);
	}

	/***
	 * 设置右边背景图片
	 * 
	 * @param resid
	 */
	public void setRightBackground(int resid) {
		// Image and text are exclusive: this hides the text view and also the second right button.
		title_right_textview.setText("");
		title_right_textview.setVisibility(View.GONE);
		mRightButton.setBackgroundResource(resid);
		mRightButton.setVisibility(View.VISIBLE);
		mRightNextButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// Tapping the title text or the left view acts like the left button, and tapping the right
		// text acts like the right button; each callback receives the button itself, not the
		// tapped view.
		switch (view.getId()) {
		case R.id.title_left_button:
		case R.id.title:
			leftTitleButtonClick(mLeftButton);
			break;
		case R.id.title_left_view:
			leftTitleButtonClick(mLeftButton);
			break;
		case R.id.title_right_button:
		case R.id.title_right_textview:
			rightTitleButtonClick(mRightButton);
			break;
		case R.id.title_right_next_button:
			rightNextTitleButtonClick(mRightNextButton);
			break;
		default:
			break;
		}
	}

	/***
	 * 设置布局
	 */
	@Override
	public void setPageContentView(int resource) {
		// Order matters: title views are found and wired before the page is inserted, and the side
		// buttons are hidden before initView, so code in initView can show them again with the
		// setters.
		View mMainView = mLayoutflater.inflate(R.layout.activity_user_title, null);
		mParentView = (LinearLayout) mMainView.findViewById(R.id.activity_content_layout);
		// Page content fills the content area in both dimensions.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mTitle = (TextView) mMainView.findViewById(R.id.title);
		mLeftButton = (Button) mMainView.findViewById(R.id.title_left_button);
		mLeftView = mMainView.findViewById(R.id.title_left_view);
		mRightButton = (Button) mMainView.findViewById(R.id.title_right_button);
		mRightNextButton = (Button) mMainView.findViewById(R.id.title_right_next_button);

		title_right_textview = (TextView) mMainView.findViewById(R.id.title_right_textview);

		mTitle.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mRightNextButton.setOnClickListener(this);
		title_right_textview.setOnClickListener(this);

		View view = mLayoutflater.inflate(resource, null);
		mParentView.addView(view, params);
		setContentView(mMainView);

		// 设置Title是否显现
		diaplayTitleButton(View.GONE, View.GONE);
		// initView runs before initData, and both run after the whole view tree has been set as
		// content.
		initView();
		initData();
	}

	/**
	 * LinearLayout content content 布局的高度
	 * 
	 * @return 返回content布局的高度
	 */
	protected int getParentHeiht() {
		// Returns 0 before a content view is set; afterwards it is the laid-out height, which is
		// also 0 until layout has happened.
		return mParentView != null ? mParentView.getHeight() : 0;
	}

	/**
	 * LinearLayout content content 布局的宽度
	 * 
	 * @return 返回content布局的宽度
	 */
	protected int getParentWidth() {
		return mParentView != null ? mParentView.getWidth() : 0;
	}

	/**
	 * Same assembly as the resource overload, but inserts an already built view instead of
	 * inflating a layout.
	 */
	public void setPageContentView(View view) {
		View mMainView = mLayoutflater.inflate(R.layout.activity_user_title, null);
		mParentView = (LinearLayout) mMainView.findViewById(R.id.activity_content_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mTitle = (TextView) mMainView.findViewById(R.id.title);
		mLeftButton = (Button) mMainView.findViewById(R.id.title_left_button);
		mLeftView = mMainView.findViewById(R.id.title_left_view);
		mRightButton = (Button) mMainView.findViewById(R.id.title_right_button);
		mRightNextButton = (Button) mMainView.findViewById(R.id.title_right_next_button);

		title_right_textview = (TextView) mMainView.findViewById(R.id.title_right_textview);

		mTitle.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mRightNextButton.setOnClickListener(this);
		title_right_textview.setOnClickListener(this);
		mParentView.addView(view, params);
		setContentView(mMainView);

		// 设置Title是否显现
		diaplayTitleButton(View.GONE, View.GONE);
		initView();
		initData();

		mTitle.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mLeftView.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mRightNextButton.setOnClickListener(this);
		title_right_textview.setOnClickListener(this);
	}

	public LinearLayout getParentView() {
		// Null until a setPageContentView overload has run.
		return mParentView;
	}

	/**
	 * 要跳的下个界面
	 * 
	 * @param intent
	 *            要跳的下个界面的intent
	 * @param isFinish
	 *            当前是否finish掉
	 * @param animType
	 *            当前finish掉后要跳转的动画 0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void startActivity(Intent intent, boolean isFinish, int animType) {
		startActivityByIntent(intent, isFinish, animType);
	}

	/**
	 * 要跳的下个界面
	 * 
	 * @param cls
	 *            要跳的下个界面的class
	 * @param isFinish
	 *            当前是否finish掉
	 * @param animType
	 *            当前finish掉后要跳转的动画 0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void startActivity(Class<?> cls, boolean isFinish, int animType) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivityByIntent(intent, isFinish, animType);
	}

	/**
	 * 要跳的下个界面
	 * 
	 * @param cls
	 *            要跳的下个界面的class
	 * @param serializaModel
	 *            要传的值
	 * @param isFinish
	 *            当前是否finish掉
	 * @param animType
	 *            当前finish掉后要跳转的动画 0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void startActivity(Class<?> cls, Serializable serializaModel, boolean isFinish, int animType) {
		Intent intent = new Intent();
		// Stored under SERIALIZA_MODEL so the target activity can read it with getSerializaModel.
		intent.putExtra(SERIALIZA_MODEL, serializaModel);
		intent.setClass(this, cls);
		startActivityByIntent(intent, isFinish, animType);
	}

	/**
	 * 外部获取传过来的Serializable对象
	 * 
	 * @return 传过来的对象，没有则为null
	 */
	public Serializable getSerializaModel() {
		Serializable serializaModel = null;
		// Any exception while reading the extra is printed and null is returned, the same result
		// as when no extra was passed.
		try {
			serializaModel = getIntent().getSerializableExtra(SERIALIZA_MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serializaModel;
	}

	/**
	 * 要跳的下个界面
	 * 
	 * @param intent
	 *            要跳的下个界面的intent
	 * @param isFinish
	 *            当前是否finish掉
	 * @param animType
	 *            当前finish掉后要跳转的动画 0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void startActivityByIntent(Intent intent, boolean isFinish, int animType) {
		startActivity(intent);
		if (isFinish) {
			finish();
		}
		// The animation is set after starting and finishing so it applies to the transition just
		// requested; for example 1 uses the right-in/right-out pair, 2 the left pair, and any
		// other value such as 0 adds no override here.
		switch (animType) {
		case ANIM_LEFT_TO_RIGHT:
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case ANIM_RIGHT_TO_LEFT:
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		}
	}

	/**
	 * 双击按下退出
	 */
	public void pressAgainToExit() {
		long currentTime = System.currentTimeMillis();
		// Example: a first press at t=10000 shows the toast and stores 10000; a press at 11500 is
		// 1500 ms later, below 2000, so the app exits, while a press at 12500 would show the toast
		// again and restart the window.
		if (currentTime - onBackPressedTime >= onBackDelayTime) {
			Tools.showToast("再按一次，就退出喽！(⊙︿⊙)", false);
			onBackPressedTime = currentTime;
		} else {
			ApplicationData.globalContext.exit();
		}
	}

	/**
	 * 设置字体大小不收系统字体影响
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Every call rebuilds the resources from a default Configuration, so the font scale is
		// reset to its default and text sizes ignore the system font-size setting.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 返回上个界面
	 * 
	 * @param isFinish
	 *            当前是否finish掉
	 * @param animType
	 *            当前finish掉后要跳转的动画 0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void onBackPressed(boolean isFinish, int animType) {
		// Unlike startActivityByIntent, nothing is started; with isFinish false only the pending
		// transition is set.
		if (isFinish) {
			finish();
		}
		switch (animType) {
		case ANIM_LEFT_TO_RIGHT:
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case ANIM_RIGHT_TO_LEFT:
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		}
	}

	/**
	 * 返回上个界面
	 * 
	 * @param animType
	 *            当前finish掉后要跳转的动画 0 为默认动画 1 为左边向右 2 为右边向左
	 */
	public void onBackPressed(int animType) {
		// Runs the framework back behaviour first, then overrides its transition.
		super.onBackPressed();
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
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Menu is consumed with no action, Back finishes the activity instead of going through the
        // framework back handling, Home calls showClearDialog, and every other key goes to the
        // default handling.
        boolean handled = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_HOME:
                showClearDialog();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
	
	/**
	 * Empty hook called from onKeyDown for the Home key; subclasses may override it.
	 */
	protected void showClearDialog() {
    	 
	}

	@Override
	public void finish() {
		super.finish();
		System.gc();
		// Every finish uses the right-in/right-out animation; callers such as
		// startActivityByIntent may replace it right after with another pair.
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}
}
