/*
 * Home tab that shows three counters in the list header. The counters are fetched by
 * MainpageRequest one second after initialization and again on each pull-to-refresh. The adapter
 * gets a local empty list and is not kept, so nothing in this class adds rows, and only the header
 * carries content. On success the header's text views are filled, and its two sections are wired
 * to switch the hosting MainActivity to tab 1 or tab 2. The delayed start is posted on the
 * fragment's Handler and cleared in onDestroy.
 */
package com.wd.view.events;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;
import com.wd.common.view.BaseFragment;
import com.wd.common.view.pullrefreshview.PullToRefreshListView;
import com.wd.common.view.pullrefreshview.PullToRefreshListener;
import com.wd.model.MainpageInfo;
import com.wd.model.OrderInfo;
import com.wd.request.MainpageRequest;
import com.wd.request.RequestListener;
import com.wd.view.MainActivity;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements PullToRefreshListener{
	/**
	 * Set only by the one-argument constructor. The header click handlers call changeTab on it.
	 */
	private MainActivity mainActivity;
	private View headerView;
	
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView = null;
	/**
	 * Holds the delayed first load so that onDestroy can cancel it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Used by the system when it recreates the fragment.
	 */
	public HomeFragment(){
	}
	
	public HomeFragment(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_home_fragment_layout;
	}

	@Override
	protected void setupView() {
		pullToRefreshListView = (PullToRefreshListView) baseView.findViewById(R.id.activity_main_home_fragment_layout_listview);
		pullToRefreshListView.setPullToRefreshListener(this);
		pullToRefreshListView.setMaxPullDistance(300);
		pullToRefreshListView.setBackgroundColor(getResources().getColor(
				R.color.color_e6e9e8));
		pullToRefreshListView.getHeaderLayout().setHeaderImage(
				R.drawable.pulltorefresh_down_arrow_gray);
		pullToRefreshListView.getHeaderLayout().setTextColor(0xB2000000);

		pullToRefreshListView.getHeaderLayout().setProgressAnimStyle(
				R.anim.anim_dialog_progress_gray);

		listView = pullToRefreshListView.getRefreshableView();
		listView.setSelector(R.drawable.selector_events_bg);
		listView.setDivider(new ColorDrawable(0xffe3e3e3));
		listView.setDividerHeight(Tools.dipToPixel(0));

		ArrayList<OrderInfo> activityList = new ArrayList<OrderInfo>();
		SendListAdapter listAdapter = new SendListAdapter(activityList, false);
		listView.setAdapter(listAdapter);

		// Kept in a field because getData looks up the counter views and sections inside this
		// header after each response.
		headerView = mActivity.getLayoutInflater().inflate(R.layout.activity_main_home_fragment_header_layout, null);
		listView.addHeaderView(headerView);
	}

	@Override
	protected void initialized() {
		// After 1000 ms the request is sent and the refresh indicator is shown. Both steps share
		// the one delayed runnable.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getData();
				pullToRefreshListView.onRefreshStart();
			}
		}, 1000);
		
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onPull() {

	}
	
	private void getData(){
		new MainpageRequest(mActivity, new RequestListener() {
			
			@Override
			public void successBack(Object obj) {
				MainpageInfo info = (MainpageInfo)obj;
				TextView tv1 = (TextView) headerView.findViewById(R.id.activity_main_home_fragment_tv1);
				tv1.setText(info.getTakeNum());
				
				TextView tv2 = (TextView) headerView.findViewById(R.id.activity_main_home_fragment_tv2);
				tv2.setText(info.getSendNum());
				
				TextView tv3 = (TextView) headerView.findViewById(R.id.activity_main_home_fragment_tv3);
				tv3.setText(info.getNotFinishNum());
				
				LinearLayout ll1 = (LinearLayout) headerView.findViewById(R.id.activity_main_home_fragment_ll1);
				// The listeners are set again on every successful load. A new OnClickListener
				// replaces the previous one, so repeated refreshes do not stack handlers.
				ll1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainActivity.changeTab(1);
					}
				});
				LinearLayout ll2 = (LinearLayout) headerView.findViewById(R.id.activity_main_home_fragment_ll2);
				ll2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainActivity.changeTab(2);
					}
				});
				// Runs on success and on failure alike, so the pull header closes whatever the
				// outcome.
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void failBack(Object obj) {
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed load so that getData does not run after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
