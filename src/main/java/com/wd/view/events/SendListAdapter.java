/*
 * Binds a list of OrderInfo to list rows, inflating one row layout per new view and filling seven
 * text fields with labelled order values. getView reuses a row's ViewHolder through the view tag,
 * so the findViewById lookups run only when a row is first inflated. The list reference is shared
 * with the caller: setList swaps it and redraws, and getCount and getItem treat a null list as
 * empty. The isSend flag, fixed at construction, decides whether each holder hides the
 * appointment-time row.
 */
package com.wd.view.events;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.application.ApplicationData;
import com.wd.model.OrderInfo;

import java.util.List;

public class SendListAdapter extends BaseAdapter {
	private List<OrderInfo> infoList = null;
	/**
	 * Holds only the holder of the row bound last; it is reassigned on every getView call and
	 * carries no state between rows.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * When true, each newly built holder makes its appointment-time row invisible.
	 */
	private boolean isSend = false;

	public SendListAdapter(List<OrderInfo> infoList, boolean isSend) {
		this.infoList = infoList;
		this.isSend = isSend;
	}

	/**
	 * Replaces the backing list and redraws; passing the list the caller already changed just
	 * triggers the redraw.
	 */
	public void setList(List<OrderInfo> infoList) {
		this.infoList = infoList;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return infoList != null ? infoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infoList != null ? infoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the slot, not the order, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exceptions from inflating or binding are caught and printed, and convertView is returned
		// in whatever state it reached.
		try {
			// A fresh row gets a new holder stored as its tag; a recycled row takes the holder
			// saved there.
			if (convertView == null) {
				convertView = View
					.inflate(
						ApplicationData.globalContext,
						R.layout.activity_main_events_list_adapter_layout,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.updateView(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_order_id = null;
		private TextView tv_order_time = null;
		private TextView tv_order_name = null;
		private TextView tv_order_phone = null;
		private TextView tv_order_number = null;
		private TextView tv_order_send_time = null;
		private TextView tv_order_address = null;
		private LinearLayout ll = null;
		
		public ViewHolder(View convertView) {
			initView(convertView);
		};

		private void initView(View convertView) {
			tv_order_id = (TextView) convertView
				.findViewById(R.id.activity_send_list_adapter_order_id);
			tv_order_time = (TextView) convertView
				.findViewById(R.id.activity_send_list_adapter_order_time);
			tv_order_name = (TextView) convertView
				.findViewById(R.id.activity_send_list_adapter_order_name);
			tv_order_phone = (TextView) convertView
				.findViewById(R.id.activity_send_list_adapter_order_phone);
			tv_order_number = (TextView) convertView
				.findViewById(R.id.activity_send_list_adapter_order_number);
			tv_order_send_time = (TextView) convertView
				.findViewById(R.id.activity_send_list_adapter_order_send_time);
			tv_order_address = (TextView) convertView
				.findViewById(R.id.activity_send_list_adapter_order_address);
			ll = (LinearLayout)convertView.findViewById(R.id.activity_send_list_adapter_order_send_time_ll);
			if (isSend) {
				// INVISIBLE, unlike GONE, keeps the row's space in the layout, so the row keeps
				// its height.
				ll.setVisibility(View.INVISIBLE);
			}

		}

		public void updateView(int position) {
			// Reads the current backing list, so rows reflect any list passed to setList.
			OrderInfo info = infoList.get(position);
			tv_order_id.setText("单　　号：" + info.getOrderId());
			tv_order_time.setText("下单时间：" + info.getOrderTime());
			tv_order_name.setText("姓　　名：" + info.getName());
			tv_order_phone.setText("电　　话：" + info.getPhonenumber());
			tv_order_number.setText("送衣件数：" + info.getNumber());
			tv_order_send_time.setText("预约时间：" + info.getTime());
			tv_order_address.setText("预约地址：" + info.getAddress());
		}
	}
}
