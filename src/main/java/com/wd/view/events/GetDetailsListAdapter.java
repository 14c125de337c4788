/*
 * Shows one row per clothing item of an order, with name, count, unit price and total, reusing row
 * views through a holder stored in each view's tag. getView either inflates a new row and attaches
 * a fresh holder or takes the holder from the recycled view, then calls updateView to fill it from
 * the list.
 */
package com.wd.view.events;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.application.ApplicationData;
import com.wd.model.ClothingInfo;

import java.util.List;

public class GetDetailsListAdapter extends BaseAdapter {

	/** 数据列表 */
	private List<ClothingInfo> infoList = null;
	
	/** ViewHolder */
	private ViewHolder viewHolder;
	
	public GetDetailsListAdapter(List<ClothingInfo> list) {
		infoList = list;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return infoList != null ? infoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infoList != null ? infoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				// Rows are inflated with the application-wide context and no parent.
				convertView = View.inflate(ApplicationData.globalContext, R.layout.get_details_list_adapter_layout, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.updateView(position);
		} catch (Exception e) {
			// Any failure while building or filling a row is logged, and the view is returned as
			// it stands, which is null if inflation itself failed.
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	@SuppressWarnings("unused")
	private class ViewHolder {
		
		private TextView tv_name = null;
		private TextView tv_num = null;
		private TextView tv_price = null;
		private TextView tv_total_price = null;

		public ViewHolder(View convertView) {
			initView(convertView);
		}
		
		/**
		 * 初始化view
		 * @param convertView
		 */
		private void initView(View convertView) {
			tv_name = (TextView) convertView.findViewById(R.id.get_details_list_adapter_order_name);
			tv_num = (TextView) convertView.findViewById(R.id.get_details_list_adapter_order_num);
			tv_price = (TextView) convertView.findViewById(R.id.get_details_list_adapter_order_price);
			tv_total_price = (TextView) convertView.findViewById(R.id.get_details_list_adapter_order_total_price);
		}
		
		/**
		 * 更新数据
		 */
		public void updateView(int position) {

			// Values are set exactly as the model returns them; no formatting is applied here.
			final ClothingInfo info = infoList.get(position);
			
			tv_name.setText(info.getName());
			tv_num.setText(info.getNum());
			tv_price.setText(info.getPrice());
			tv_total_price.setText(info.getTotalPrice());
		}
		
	}
}
