/*
 * Lists the user's orders in a pull-to-refresh list and opens an order's detail page when a row is
 * tapped. Each time the fragment resumes, and on every pull-to-refresh, the list is cleared and
 * getData fetches the orders again. The request listener appends the results and ends the refresh
 * animation. A tapped row's OrderInfo is passed to GetDetailsActivity, which reads it under the
 * same key.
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
import com.wd.request.GetListRequest;
import com.wd.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动
 *
 */
public class GetFragment extends BaseFragment implements PullToRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/** 下拉刷新listview */
    private PullToRefreshListView pullToRefreshListView = null;

    /** 活动View */
    private ListView listView = null;

    /** 活动列表 */
    private List<OrderInfo> activityList = null;

    /** 活动ListAdapter */
    private SendListAdapter listAdapter = null;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_get_fragment_layout;
    }

    @Override
    protected void setupView() {
        pullToRefreshListView = (PullToRefreshListView) baseView
                .findViewById(R.id.activity_main_get_fragment_layout_listview);
        pullToRefreshListView.setPullToRefreshListener(this);
        // Caps how far the header can be dragged down at 300.
        pullToRefreshListView.setMaxPullDistance(300);
        pullToRefreshListView.setBackgroundColor(getResources().getColor(
                R.color.color_e6e9e8));
        pullToRefreshListView.getHeaderLayout().setHeaderImage(
        		R.drawable.pulltorefresh_down_arrow_gray);
        pullToRefreshListView.getHeaderLayout().setTextColor(
                0xb2000000);
        pullToRefreshListView.getHeaderLayout().setProgressAnimStyle(
                R.anim.anim_dialog_progress_gray);
        // The inner ListView gets the selector, dividers and listeners, while the pull-to-refresh
        // wrapper handles the refresh gesture.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setSelector(R.drawable.selector_events_bg);
        listView.setDivider(new ColorDrawable(0xffe3e3e3));
        listView.setDividerHeight(Tools.dipToPixel(5));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // This same list object is handed to the adapter here, and again through setList after
        // each load.
        activityList = new ArrayList<OrderInfo>();
        listAdapter = new SendListAdapter(activityList, false);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void initialized() {
    }

    @Override
    public void onResume() {
        // Clearing and notifying before the request empties the screen at once. Returning from the
        // detail page therefore shows a fresh load rather than appended duplicate rows.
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

    /**
     * 获取数据
     */
    private void getData() {
        // The result arrives through the listener as an ArrayList of OrderInfo. The refresh
        // spinner is stopped on both success and failure.
        new GetListRequest(mActivity, new RequestListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void successBack(Object object) {
				List<OrderInfo> infoList = (ArrayList<OrderInfo>) object;
				// A null or empty result appends nothing, but still updates the adapter and ends
				// the refresh.
				if (infoList != null && infoList.size() > 0) {
                    for (int i = 0; i < infoList.size(); i++) {
                    	OrderInfo aInfo = infoList.get(i);
                        activityList.add(aInfo);
                    }
                }
                listAdapter.setList(activityList);
				pullToRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void failBack(Object object) {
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
        // Item positions count the list's header views, so those are subtracted. With one header,
        // tapping position 3 opens activityList entry 2.
        OrderInfo info = activityList.get(position - headerCount);
        Intent intent = new Intent();
        intent.setClass(mActivity, GetDetailsActivity.class);
        Bundle mBundle = new Bundle();
        // The order is stored under the key that GetDetailsActivity reads back in initialized.
        mBundle.putSerializable(GetDetailsActivity.KEY_EventsDetail_ID, info);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
