/*
 * Lists orders in a pull-to-refresh list and reloads the whole list from SendListRequest on every
 * resume and every pull, without paging. Both entry points clear the shared list and notify the
 * adapter before requesting, so rows from the previous load are not left beside the new ones.
 * Results are appended to that list, which is passed to an adapter built with true, whereas the
 * history screen passes false. Tapping a row opens SendDetailsActivity with that order serialized
 * into the intent.
 */
package com.wd.view.events;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;
import com.wd.common.view.BaseFragment;
import com.wd.common.view.pullrefreshview.PullToRefreshListView;
import com.wd.common.view.pullrefreshview.PullToRefreshListener;
import com.wd.model.OrderInfo;
import com.wd.request.RequestListener;
import com.wd.request.SendListRequest;

import java.util.ArrayList;
import java.util.List;

public class SendFragment extends BaseFragment implements PullToRefreshListener,
	AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	/**
	 * Shared with the adapter. It is emptied in place and refilled, never replaced.
	 */
	private List<OrderInfo> activityList = null;
	private SendListAdapter listAdapter = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_send_fragment_layout;
	}

	@Override
	protected void setupView() {
		pullToRefreshListView = (PullToRefreshListView) baseView.findViewById(R.id.activity_main_send_fragment_layout_listview);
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
		listView.setDividerHeight(Tools.dipToPixel(5));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		activityList = new ArrayList<OrderInfo>();
		listAdapter = new SendListAdapter(activityList, true);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void initialized() {

	}
	@Override
	public void onResume() {
		// Reloading on every resume means that returning from the detail screen after a finished
		// submission shows the updated list.
		activityList.clear();
		listAdapter.notifyDataSetChanged();
		getData();
		super.onResume();
	}

	@Override
	public void onRefresh() {
		activityList.clear();
		listAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onPull() {

	}
	
	private void getData(){
		new SendListRequest(mActivity, new RequestListener() {
			
			@Override
			public void successBack(Object obj) {
				List<OrderInfo> infoList = (ArrayList<OrderInfo>)obj;
				if(infoList != null && infoList.size() >0){
					for(int i=0;i<infoList.size();i++){
						OrderInfo aInfo = infoList.get(i);
						activityList.add(aInfo);
					}
				}
				// Called even when the result is empty, so an empty answer leaves the cleared list
				// showing no rows rather than stale data.
				listAdapter.setList(activityList);
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void failBack(Object obj) {
				// A failed request only closes the pull header, so the list stays empty after the
				// clear.
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int headerCount = listView.getHeaderViewsCount();
		// Subtracts the list's header views so that the tapped position maps onto activityList.
		// For example, with one header, position 3 reads element 2.
		OrderInfo info = activityList.get(position-headerCount);
		Intent intent = new Intent();
		intent.setClass(mActivity, SendDetailsActivity.class);
		Bundle mBundle = new Bundle();
		// The key is shared with SendDetailsActivity, which reads the order back from it in
		// initialized.
		mBundle.putSerializable(SendDetailsActivity.KEY_EventsDetail_ID,info);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
