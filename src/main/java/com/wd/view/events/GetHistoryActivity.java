/*
 * Shows past orders in a pull-to-refresh list, loaded page by page. Resuming the screen or pulling
 * to refresh clears the list and reloads page 0. Tapping the footer appends the next page. getData
 * is the single loader: a page with items is appended, handed to the adapter, gets a footer and
 * records its page number, while an empty page removes the footer. The visibility of the footer's
 * progress bar is shared by the tap handler and the callbacks as the in-flight flag. Tapping a row
 * marks that order as history and opens the detail screen with it.
 */
package com.wd.view.events;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;
import com.wd.common.view.BaseActivity;
import com.wd.common.view.pullrefreshview.PullToRefreshListView;
import com.wd.common.view.pullrefreshview.PullToRefreshListener;
import com.wd.model.OrderInfo;
import com.wd.request.GetHistoryListRequest;
import com.wd.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class GetHistoryActivity extends BaseActivity implements PullToRefreshListener,
	AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	/**
	 * This same list object is handed to the adapter, so clearing it and calling
	 * notifyDataSetChanged empties the view before a reload.
	 */
	private List<OrderInfo> activityList = null;
	private SendListAdapter listAdapter = null;
	/**
	 * The last page index that came back with items. The footer asks for pageNum + 1.
	 */
	private int pageNum = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_get_fragment_layout;
	}

	@Override
	protected void setupView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_main_get_fragment_layout_listview);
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
		listAdapter = new SendListAdapter(activityList, false);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void initialized() {
		
	}
	@Override
	public void onResume() {
		pullToRefreshListView.onRefreshStart();
		// Cleared before the request so that page 0 is not appended after stale rows from the
		// previous load.
		activityList.clear();
		listAdapter.notifyDataSetChanged();
		getData(0);
		super.onResume();
	}

	@Override
	public void onRefresh() {
		activityList.clear();
		listAdapter.notifyDataSetChanged();
		getData(0);
	}

	@Override
	public void onPull() {

	}
	private void getData(final int tempPageNum){
		new GetHistoryListRequest(this,tempPageNum, new RequestListener() {
			
			@Override
			public void successBack(Object obj) {
				// A null or empty result is treated as the end of the data. For example, if page 2
				// returns no items the footer is removed and pageNum stays 1. No further page can
				// be requested until a reload brings the footer back.
				List<OrderInfo> infoList = (ArrayList<OrderInfo>)obj;
				if(infoList != null && infoList.size() >0){
					for(int i=0;i<infoList.size();i++){
						OrderInfo aInfo = infoList.get(i);
						activityList.add(aInfo);
					}
					// The adapter gets the same list it already holds, and it is refreshed from
					// it.
					listAdapter.setList(activityList);
					addListBottomView();
					// Set only on a non-empty page, so a failed or empty request leaves the next
					// tap asking for the same page. For example, with pageNum 1 the tap requests
					// 2, and if that fails the next tap requests 2 again.
					pageNum = tempPageNum;
				}else{
					removeListBottom();
				}
				// Runs on both branches so the pull header always closes once the page answers.
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void failBack(Object obj) {
				// A failed page leaves the footer ready for another tap.
				if(bottomView != null){
					addListBottomView();
				}
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Null means no footer is attached. removeListBottom resets it so that the next non-empty page
	 * inflates and attaches a new footer.
	 */
	private View bottomView;
	private TextView bottomTextView;
	private ProgressBar bottomProgressBar;
	private void addListBottomView(){
		// The footer is inflated and attached when none is in the list (first page, or after an
		// empty page removed it). Otherwise only its text is reset and the progress bar hidden.
		if(bottomView == null){
			bottomView = View.inflate(this,
					R.layout.listview_bottom_get_more_layout, null);
			RelativeLayout rl =(RelativeLayout)bottomView.findViewById(R.id.listview_bottom_get_more_layout_rl);
			rl.setBackgroundColor(0xffe3e3e3);
			bottomTextView = (TextView) bottomView
					.findViewById(R.id.listview_bottom_get_more_layout_tv);
			bottomTextView.setText("获取更多数据");
			bottomProgressBar = (ProgressBar) bottomView
					.findViewById(R.id.listview_bottom_get_more_layout_pb);
			bottomProgressBar.setVisibility(View.INVISIBLE);
			
			bottomView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The progress bar's visibility works as the in-flight flag, so repeated taps
					// send one request. It returns to INVISIBLE when a later page succeeds with
					// items or the request fails.
					if(bottomProgressBar.getVisibility() == View.INVISIBLE){
						bottomTextView.setText("获取数据中...");
						bottomProgressBar.setVisibility(View.VISIBLE);
						// Requests the page after the last one loaded; pageNum moves on when it
						// arrives with items.
						getData(pageNum + 1);
					}
				}
			});
			
			listView.addFooterView(bottomView);
		}else{
			bottomTextView.setText("获取更多数据");
			bottomProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	private void removeListBottom() {
		// The null check makes repeated empty pages harmless. Only the first one detaches the
		// footer.
		if(bottomView != null){
			listView.removeFooterView(bottomView);
			bottomView = null;
		}
	}
	@Override
	public void onClick(View v) {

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
		// The position counts any header views, so the header count is subtracted to index
		// activityList. For example, with one header, position 1 maps to element 0.
		OrderInfo info = activityList.get(position-headerCount);
		// The flag is set on the object before it is serialized into the extra, so the detail
		// screen receives it.
		info.setHistory(true);
		Intent intent = new Intent();
		intent.setClass(this, GetDetailsActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(SendDetailsActivity.KEY_EventsDetail_ID,info);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
