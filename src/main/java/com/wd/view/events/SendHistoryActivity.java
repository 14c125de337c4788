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
import com.wd.request.RequestListener;
import com.wd.request.SendHistoryListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing past clothes-delivery orders, with pull-to-refresh and a "get more" footer
 * that loads the next page.
 * @discripe 送衣历史记录
 * @packageName com.wd.view.events
 */
public class SendHistoryActivity extends BaseActivity implements
	PullToRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private List<OrderInfo> activityList = null;
	private SendListAdapter listAdapter = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_send_fragment_layout;
	}

	@Override
	protected void setupView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_main_send_fragment_layout_listview);
		pullToRefreshListView.setPullToRefreshListener(this);
		pullToRefreshListView.setMaxPullDistance(300);// 设置下拉的最大距离
		pullToRefreshListView.setBackgroundColor(getResources().getColor(
			R.color.color_e6e9e8));
		pullToRefreshListView.getHeaderLayout().setHeaderImage(
			R.drawable.pulltorefresh_down_arrow_gray);// 设置下拉箭头样式
		pullToRefreshListView.getHeaderLayout().setTextColor(0xb2000000);// 设置文字颜色
		pullToRefreshListView.getHeaderLayout().setProgressAnimStyle(
			R.anim.anim_dialog_progress_gray);// 设置等待刷新的动画样式
		listView = pullToRefreshListView.getRefreshableView();
		listView.setSelector(R.drawable.selector_events_bg);
		listView.setDivider(new ColorDrawable(0xffe3e3e3));// 设置分割线
		listView.setDividerHeight(Tools.dipToPixel(5));// 设置分割线的高度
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
		// Every return to this screen drops the loaded rows and reloads from page 0, so paging
		// always restarts at the first page.
		activityList.clear();
		listAdapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshStart();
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

	/**
	 * Page number the footer builds on: a footer click requests pageNum + 1.
	 */
	private int pageNum = 0;

	private void getData(final int tempPageNum) {
		new SendHistoryListRequest(this, tempPageNum, new RequestListener() {

			@Override
			public void successBack(Object obj) {
				// New items are appended to activityList, which is the same list the adapter
				// holds, so setList mainly redraws. A null or empty page removes the footer.
				List<OrderInfo> infoList = (ArrayList<OrderInfo>) obj;
				if (infoList != null && infoList.size() > 0) {
					for (int i = 0; i < infoList.size(); i++) {
						OrderInfo aInfo = infoList.get(i);
						activityList.add(aInfo);
					}
					listAdapter.setList(activityList);
					addListBottomView();// 添加底部
					pageNum = tempPageNum;
				} else {
					removeListBottom();
				}
				// The refresh indicator is stopped on both success and failure, so it never keeps
				// spinning after a request ends.
				pullToRefreshListView.onRefreshComplete();

			}

			@Override
			public void failBack(Object obj) {
				// A failed page leaves the footer ready for another tap.
				if (bottomView != null) {
					addListBottomView();
				}
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}

	private View bottomView;
	private TextView bottomTextView;
	private ProgressBar bottomProgressBar;

	// 获取更多数据（资源）的listview　添加底部视图的方法
	private void addListBottomView() {
		if (bottomView == null) {
			bottomView = View.inflate(this,
				R.layout.listview_bottom_get_more_layout, null);
			RelativeLayout rl = (RelativeLayout) bottomView
				.findViewById(R.id.listview_bottom_get_more_layout_rl);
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
					// The progress bar doubles as a busy flag: clicks while it is visible are
					// ignored, so a page is not requested twice. It goes back to INVISIBLE when
					// the next non-empty page arrives or the request fails.
					if (bottomProgressBar.getVisibility() == View.INVISIBLE) {
						bottomTextView.setText("获取数据中...");
						bottomProgressBar.setVisibility(View.VISIBLE);
						getData(pageNum + 1);
					}
				}
			});
			// The footer is inflated and added when none is in the list (first page, or after an
			// empty page removed it); otherwise only its text and spinner are reset.
			listView.addFooterView(bottomView);
		} else {
			bottomTextView.setText("获取更多数据");
			bottomProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	private void removeListBottom() {
		if (bottomView != null) {
			listView.removeFooterView(bottomView);
			bottomView = null;
		}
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
		// position counts the list's header views, so they are subtracted to index activityList.
		// For example, with 1 header, position 1 maps to item 0.
		int headerCount = listView.getHeaderViewsCount();
		OrderInfo info = activityList.get(position - headerCount);
		// The order is flagged as history before it is sent to the details screen as a
		// Serializable under SendDetailsActivity's key.
		info.setHistory(true);
		Intent intent = new Intent();
		intent.setClass(this, SendDetailsActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(SendDetailsActivity.KEY_EventsDetail_ID, info);
		intent.putExtras(mBundle);
		startActivity(intent);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

}
