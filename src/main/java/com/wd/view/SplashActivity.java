/*
 * Launch screen that shows an optional cached launch image, checks stored update flags, and then
 * routes to the main or login screen. setupView sets the cached image as the background when the
 * file exists and decodes. initialized asks autoUpdate whether an update prompt applies; if not,
 * it waits 800 ms and picks the next screen based on the stored session id. autoUpdate compares
 * the app's version name with preferences stored elsewhere and, when they match and the forced
 * flag is set, builds a dialog whose buttons close this screen.
 */
package com.wd.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.galnoro.wash.R;
import com.wd.common.utils.AppConstant;
import com.wd.common.utils.Tools;
import com.wd.common.utils.ToolsFile;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.BaseActivity;
import com.wd.common.view.CustomBottomDialog;

public class SplashActivity extends BaseActivity implements Animation.AnimationListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Hides the status bar while the splash is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash_layout;
	}

	@Override
	protected void setupView()
	{
		String filePath = Tools.getRootPath() + AppConstant.imageCachePath;
		String fileName = AppConstant.launchImg;
		if (ToolsFile.isFileExit(filePath, fileName))
		{
			Bitmap bitmap = Tools.createBitmapFormSdcardOrData(filePath + fileName);
			// If the file exists but fails to decode, the layout's own background stays in place.
			if (bitmap != null)
			{
				LinearLayout ll = (LinearLayout) findViewById(R.id.activity_splash_ll);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				ll.setBackgroundDrawable(bd);
			}

		}
		autoUpdate();
	}

	@Override
	protected void initialized() {
		if(!autoUpdate()) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					String sessionId = ToolsPreferences.getPreferences("sessionIdKey");
					// A non-empty "sessionIdKey" preference skips the login screen. A null or
					// empty value sends the user to LoginActivity.
					if(sessionId != null && sessionId.length() > 0) {
						startActivity(MainActivity.class, true, ANIM_RIGHT_TO_LEFT);
					} else {
						startActivity(LoginActivity.class, true, ANIM_RIGHT_TO_LEFT);
					}
				}
			}, 800);
		}
	}
	
    private boolean autoUpdate() {
    	boolean updating = true;
    	String lastversion = ToolsPreferences.getPreferences("lastversion");
    	String versiondesc = ToolsPreferences.getPreferences("versiondesc");
    	int isForced = ToolsPreferences.getPreferences("isforced", 0);
    	String version = Tools.getVersionName();
    	
    	// The prompt applies only when the current version name equals "lastversion" and
    	// "isforced" is 1. A missing version, or the default isforced value of 0, returns false
    	// and lets the splash continue.
    	if(version != null && lastversion != null && version.equals(lastversion) && isForced == 1) {
    		CustomBottomDialog dialog = new CustomBottomDialog(this);
    		dialog.setDialogTitle("软件更新");
    		dialog.setDialogContent(versiondesc);
    		dialog.setLeftButton("更新", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String appurl = ToolsPreferences.getPreferences("appurl");
					Tools.openSystemBrowser(SplashActivity.this, appurl);
					// Both buttons finish the splash without routing onward, because initialized
					// skips the delayed navigation whenever this method returns true.
					finish();
				}});
    		dialog.setRightButton("退出", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}});
    	} else {
    		updating = false;
    	}
    	return updating;
    }
	
	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
