/*
 * Main screen with four tab fragments that share one content container; switching tabs shows one
 * fragment and hides the rest. setupView binds the four tab layouts and their icons and routes
 * their clicks to onClick, which maps each tab to an index for changeTab. initialized adds all
 * four fragments once and selects the first. onResume may then jump to the second or third tab
 * when a "pushType" preference is waiting. changeTab depends on the fragment and icon fields set
 * in setupView and initialized.
 */
package com.wd.view;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnoro.wash.R;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.BaseActivity;
import com.wd.view.events.GetFragment;
import com.wd.view.events.HomeFragment;
import com.wd.view.events.SendFragment;
import com.wd.view.space.SpaceFragment;

public class MainActivity extends BaseActivity {

	/**
	 * Used by both initialized and changeTab. It stays null until initialized runs.
	 */
	private FragmentManager mFragmentManager = null;
	
	private HomeFragment homeFragment = null;
	private GetFragment getFragment = null;
	private SendFragment sendFragment = null;
	private SpaceFragment spaceFragment = null;
	
	private LinearLayout tab1;
	private LinearLayout tab2;
	private LinearLayout tab3;
	private LinearLayout tab4 = null;
	
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_layout;
	}

	@Override
	protected void setupView() {
		tab1 = (LinearLayout)findViewById(R.id.activity_main_layout_tab1_ll);
		tab2 = (LinearLayout)findViewById(R.id.activity_main_layout_tab2_ll);
		tab3 = (LinearLayout)findViewById(R.id.activity_main_layout_tab3_ll);
		tab4 = (LinearLayout)findViewById(R.id.activity_main_layout_tab4_ll);
		iv1 = (ImageView)findViewById(R.id.activity_main_layout_tab1_iv);
		iv2 = (ImageView)findViewById(R.id.activity_main_layout_tab2_iv);
		iv3 = (ImageView)findViewById(R.id.activity_main_layout_tab3_iv);
		iv4 = (ImageView)findViewById(R.id.activity_main_layout_tab4_iv);
		
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
	}

	@Override
	protected void initialized()
	{
		mFragmentManager = this.getFragmentManager();
		// Each fragment is added in its own transaction and tagged with its toString value. All
		// four stay attached for the life of the activity and are afterwards only hidden or shown,
		// so each one keeps its state when tabs change.
		homeFragment =  new HomeFragment(this);
		mFragmentManager.beginTransaction()
		.add(R.id.activity_main_layout_content, homeFragment, homeFragment.toString()).commit();
		
		getFragment =  new GetFragment();
		mFragmentManager.beginTransaction()
		.add(R.id.activity_main_layout_content, getFragment, getFragment.toString()).commit();
		
		sendFragment =  new SendFragment();
		mFragmentManager.beginTransaction()
		.add(R.id.activity_main_layout_content, sendFragment, sendFragment.toString()).commit();
		
		spaceFragment =  new SpaceFragment();
		mFragmentManager.beginTransaction()
		.add(R.id.activity_main_layout_content, spaceFragment, spaceFragment.toString()).commit();
		
		// All four fragments are visible right after being added. This call hides them all and
		// shows only the home tab.
		changeTab(0);
		
	}

	
	@Override
	protected void onResume() {
		// The value is cleared right after it is read, so each push switches tabs only once. "get"
		// opens index 1 and "send" opens index 2; any other value, including the empty default,
		// keeps the current tab.
		String pushType = ToolsPreferences.getPreferences("pushType", "");
		ToolsPreferences.setPreferences("pushType", "");
		if(pushType.equals("get")){
			changeTab(1);
		}else if(pushType.equals("send")){
			changeTab(2);
		}
		super.onResume();
	}
	public void changeTab(int i) {
		// Reset step: every fragment is hidden and every icon gets its unselected drawable before
		// the chosen tab is shown. commitAllowingStateLoss avoids the exception a plain commit
		// throws once the activity's state has been saved.
		mFragmentManager.beginTransaction().hide(homeFragment).commitAllowingStateLoss();
		mFragmentManager.beginTransaction().hide(getFragment).commitAllowingStateLoss();
		mFragmentManager.beginTransaction().hide(sendFragment).commitAllowingStateLoss();
		mFragmentManager.beginTransaction().hide(spaceFragment).commitAllowingStateLoss();
		
		iv1.setBackgroundResource(R.drawable.home0);
		iv2.setBackgroundResource(R.drawable.movie0);
		iv3.setBackgroundResource(R.drawable.activity0);
		iv4.setBackgroundResource(R.drawable.mine0);
		
		// Indices 0 to 3 match tab1 to tab4. Any other value leaves every fragment hidden and
		// every icon unselected.
		switch (i) {
		case 0:
			mFragmentManager.beginTransaction().show(homeFragment).commitAllowingStateLoss();
			iv1.setBackgroundResource(R.drawable.home1);
			break;
		case 1:
			mFragmentManager.beginTransaction().show(getFragment).commitAllowingStateLoss();
			iv2.setBackgroundResource(R.drawable.movie1);
			break;
		case 2:
			mFragmentManager.beginTransaction().show(sendFragment).commitAllowingStateLoss();
			iv3.setBackgroundResource(R.drawable.activity1);
			break;
		case 3:
			mFragmentManager.beginTransaction().show(spaceFragment).commitAllowingStateLoss();
			iv4.setBackgroundResource(R.drawable.mine1);
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back handling is delegated to the inherited pressAgainToExit instead of the default.
		pressAgainToExit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_main_layout_tab1_ll:
			changeTab(0);
			break;
		case R.id.activity_main_layout_tab2_ll:
			changeTab(1);
			break;
		case R.id.activity_main_layout_tab3_ll:
			changeTab(2);
			break;
		case R.id.activity_main_layout_tab4_ll:
			changeTab(3);
			break;
		}
	}
}
