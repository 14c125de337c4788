/*
 * Login screen where the user picks a region from a server-supplied list, enters a phone number
 * and password, and logs in. setupView wires the two buttons, and onClick routes them to
 * domainRequest and loginRequest. initialized prefills both fields from stored preferences. The
 * chosen region is kept in the "domainNamw" and "domain" preferences, and loginRequest sends
 * nothing until "domain" is set. A successful login saves the UserInfo and runs initJPush, whose
 * alias callback opens MainActivity and closes this screen.
 */
package com.wd.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.BaseActivity;
import com.wd.common.view.CustomProgressdialog;
import com.wd.model.DomainInfo;
import com.wd.model.UserInfo;
import com.wd.request.DomainRequest;
import com.wd.request.RequestListener;
import com.wd.request.UserLoginRequest;

import java.util.List;
import java.util.Set;

public class LoginActivity extends BaseActivity {

	private EditText accountEt = null;
	private EditText passwordEt = null;
	private Button btnDomain = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.new_login_layout;
	}

	@Override
	protected void setupView() {
		accountEt = (EditText)findViewById(R.id.login_activity_layout_input_account);
		passwordEt = (EditText)findViewById(R.id.login_activity_layout_input_password);
		// 登录按钮
		Button loginBtn = (Button) findViewById(R.id.login_activity_layout_login_btn);
		loginBtn.setOnClickListener(LoginActivity.this);
		// 地区选择按钮
		btnDomain = (Button) findViewById(R.id.activity_login_layout_btn_domain);
		btnDomain.setOnClickListener(LoginActivity.this);
		
		// The button shows the placeholder text until the region dialog stores a name under this
		// key.
		String domainName = ToolsPreferences.getPreferences("domainNamw", "请选择地区");
		btnDomain.setText(domainName);
		
		ScrollView mScrollView = (ScrollView) findViewById(R.id.login_activity_scrollView);
		mScrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Dragging the scroll view hides the soft keyboard. The touch is consumed only
				// when performClick reports that a click listener ran; otherwise the ScrollView
				// still handles it and scrolls.
				if (MotionEvent.ACTION_MOVE == event.getAction())
					Tools.closeKeyBoard(LoginActivity.this);
				return v.performClick();
			}
		});
	}

	@Override
	protected void initialized()
	{
		String phone =  ToolsPreferences.getPreferences("phone");
		if(TextUtils.isEmpty(phone) == false){
			accountEt.setText(phone);
			// Moves the cursor after the prefilled number so that typing continues at the end.
			accountEt.setSelection(phone.length());
		}
		String passWord =  ToolsPreferences.getPreferences("password");
		if(TextUtils.isEmpty(passWord) == false){
			passwordEt.setText(passWord);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_activity_layout_login_btn:
				Tools.closeKeyBoard(LoginActivity.this);
				loginRequest();
				break;
			case R.id.activity_login_layout_btn_domain:
				Tools.closeKeyBoard(LoginActivity.this);
				domainRequest();
				break;	
		}
	}

	private void domainRequest(){
		new DomainRequest(this,new RequestListener() {
			
			@Override
			public void successBack(Object obj) {
				// cities is filled in the same order as list, so the dialog's which index maps
				// straight back to a region. For example, with three regions, tapping the third
				// item gives which = 2 and list.get(2).
				final List<DomainInfo> list = (List<DomainInfo>)obj;
				final String[] cities = new String[list.size()]; 
				for (int i = 0; i < list.size(); i++) {
					cities[i] = list.get(i).getName();
				}
				AlertDialog.Builder builder =new AlertDialog.Builder(LoginActivity.this);
				builder.setTitle("请选择一个地区");
				builder.setItems(cities, new DialogInterface.OnClickListener() {
				     public void onClick(DialogInterface dialog, int which) {
				    	DomainInfo domainInfo = list.get(which);  
				    	// Both keys must be written. loginRequest checks "domain", while setupView
				    	// reads "domainNamw" for the button label on the next launch.
				    	ToolsPreferences.setPreferences("domainNamw", domainInfo.getName());
				    	ToolsPreferences.setPreferences("domain", domainInfo.getDomain());
				        btnDomain.setText(domainInfo.getName());
				    }
				});
				builder.show();
				
			}
			
			// A failed region request shows nothing and leaves the stored region unchanged.
			@Override
			public void failBack(Object obj) {
				
				
			}
		});
	}
	
	/**
	 * 登录请求
	 * */
	private void loginRequest()
	{
		
		String account = accountEt.getText().toString();
		String password = passwordEt.getText().toString();
		String domain = ToolsPreferences.getPreferences("domain", "");
		
		// The checks run in order and stop at the first empty value, so only one toast appears.
		// For example, an empty account with a filled password only prompts for the phone number.
		if (TextUtils.isEmpty(account))
		{
			Tools.showToast("请输入手机号码", false);
		}
		else if (TextUtils.isEmpty(password))
		{
			Tools.showToast("请输入密码", false);
		}
		else if (TextUtils.isEmpty(domain))
		{
			Tools.showToast("请选择你所在的地区", false);
		}else{	
			new UserLoginRequest(LoginActivity.this, account, password, new RequestListener() {
				
				@Override
				public void successBack(Object obj) {
					UserInfo info = (UserInfo)obj;
					// The user record is saved before push registration starts. Moving on to
					// MainActivity is left to initJPush's callback.
					info.save();
					initJPush();
				}
				
				@Override
				public void failBack(Object obj) {
					Tools.showToast("登录失败！" + obj,false);
				}
			});
		}
	}
	
	/**
	 * 初始化极光推送
	 * */
	private void initJPush(){
		final CustomProgressdialog pd = new CustomProgressdialog(this,
				"推送注册中...", false, true);

		JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);
		JPushInterface.resumePush(getApplicationContext());
		// The alias comes from the stored "phone" preference, not from the account text just
		// entered.
		String userName =ToolsPreferences.getPreferences("phone");
		JPushInterface.setAlias(getApplicationContext(), userName,
				new TagAliasCallback()
				{
					@Override
					public void gotResult(int responseCode, String aliasName, Set<String> tag)
					{
						// This runs for any responseCode, so navigation to MainActivity happens
						// whether or not the alias was registered. finish() removes the login
						// screen from the back stack.
						pd.dismiss();
						startActivity(MainActivity.class,true,ANIM_RIGHT_TO_LEFT);
						finish();
						Tools.log("JPush:login:JPush-alias:" + aliasName);
					}
				});

	}
	
	@Override
	public void onBackPressed()
	{
		// Closes the screen directly rather than running the default back handling.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
