/*
 * Detail screen for one order. The order is read from the intent extra stored under
 * KEY_EventsDetail_ID and shown as labelled text lines. The button sends SendFinishRequest with
 * the order id. Success shows a toast and closes the screen, while failure only shows a toast and
 * keeps the screen open for another try. The back control calls finish, and the system back press
 * goes through the base class overload with ANIM_LEFT_TO_RIGHT.
 */
package com.wd.view.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;
import com.wd.common.view.BaseActivity;
import com.wd.model.OrderInfo;
import com.wd.request.RequestListener;
import com.wd.request.SendFinishRequest;

public class SendDetailsActivity extends BaseActivity {
	/**
	 * Extra key also used by SendFragment and the history screens when they open detail screens.
	 */
	public final static String KEY_EventsDetail_ID = "OrderInfo";
	/**
	 * Set once in initialized. setView and the button handler both read it.
	 */
	private OrderInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_details_layout;
	}
	@Override
	protected void setupView() {
		LinearLayout iv_back = (LinearLayout) findViewById(R.id.activity_main_events_details_ib_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void initialized() {
		Intent intent = getIntent();
		if(intent == null)
			return;
		// Relies on the caller having put the order under KEY_EventsDetail_ID, as SendFragment
		// does before starting this screen.
		info = (OrderInfo)getIntent().getSerializableExtra(KEY_EventsDetail_ID);
		setView();
	}
	
	private void setView() {
		 TextView tv_order_id = (TextView)findViewById(R.id.activity_send_details_order_id);
		 TextView tv_order_time = (TextView)findViewById(R.id.activity_send_details_order_time);
		 TextView tv_order_name = (TextView)findViewById(R.id.activity_send_details_order_name);
		 TextView tv_order_phone = (TextView)findViewById(R.id.activity_send_details_order_phone);
		 TextView tv_order_number = (TextView)findViewById(R.id.activity_send_details_order_number);
		 TextView tv_order_send_time = (TextView)findViewById(R.id.activity_send_details_send_time);
		 TextView tv_order_address = (TextView)findViewById(R.id.activity_send_details_order_address);
		 
		 // Each field is shown as a fixed label followed by the order's value, built by string
		 // concatenation.
		 tv_order_id.setText("订单号："+info.getOrderId());
		 tv_order_time.setText("下单时间："+info.getOrderTime());
		 tv_order_name.setText("姓名："+info.getName());
		 tv_order_phone.setText("电话："+info.getPhonenumber());
		 tv_order_number.setText("件数："+info.getNumber());
		 tv_order_send_time.setText("预约时间"+info.getTime());
		 tv_order_address.setText("地址："+info.getAddress());
		 
		 Button btn =  (Button)findViewById(R.id.activity_send_details_btn);
		 btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the order id is sent. Every tap issues a new request, using this activity
				// as the context.
				new SendFinishRequest(SendDetailsActivity.this, info.getOrderId(), new RequestListener() {
					
					@Override
					public void successBack(Object obj) {
						Tools.showToast("提交成功！", false);
						// Finishing returns to the list. SendFragment reloads in onResume, so the
						// list is rebuilt from the server on return.
						finish();
					}
					
					@Override
					public void failBack(Object obj) {
						Tools.showToast("提交失败！", false);
					}
				});
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(true,ANIM_LEFT_TO_RIGHT);
	}
}
