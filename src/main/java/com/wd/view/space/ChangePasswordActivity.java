/*
 * Lets the user change their password: three fields hold the old password, the new one and its
 * confirmation, and the change button runs modifyRequest. That method checks the inputs and shows
 * a toast for the first problem found; only when all checks pass does it send a
 * ModifyPasswordRequest. On success it starts MainActivity, finishes this screen and confirms with
 * a toast; on failure it shows a toast with the returned message.
 */
package com.wd.view.space;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnoro.wash.R;
import com.wd.common.utils.Tools;
import com.wd.request.ModifyPasswordRequest;
import com.wd.request.RequestListener;
import com.wd.view.MainActivity;

public class ChangePasswordActivity extends TitleActivity{
	private EditText et_password,et_password1,et_password2;
	private Button change;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContentView(R.layout.binding_phone_number);
		setPageTitle("修改密码");
		setLeftBackground(R.drawable.back);
	}

	@Override
	public void initView() {
		et_password = (EditText) findViewById(R.id.password);
		et_password1 = (EditText) findViewById(R.id.password1);
		et_password2 = (EditText) findViewById(R.id.password2);
		change = (Button)findViewById(R.id.change);
		change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyRequest();
			}
		});
	}

	@Override
	public void initData() {

	}

	private void modifyRequest() {
		String password = et_password.getText().toString();
		String password1 = et_password1.getText().toString();
		String password2 = et_password2.getText().toString();
		
		// Checks run in order and stop at the first hit: empty old, new or confirm field, then a
		// mismatch; for example new "abc" with confirm "abd" passes the empty checks and fails
		// only the last one.
		if(TextUtils.isEmpty(password)){
			Tools.showToast("请输入旧密码", false);
		}else if(TextUtils.isEmpty(password1)){
			Tools.showToast("请输入新密码", false);
		}else if(TextUtils.isEmpty(password2)){
			Tools.showToast("请确认密码", false);
		}else if(!password1.equals(password2)){
			Tools.showToast("两次输入的密码不一致！", false);
		}else{
			// Only the old and new passwords are sent; the confirmation is used just for the local
			// match.
			new ModifyPasswordRequest(this, password, password1,new RequestListener() {
			
				@Override
				public void successBack(Object obj) {
					startActivity(MainActivity.class, true, ANIM_RIGHT_TO_LEFT);
					finish();
					Tools.showToast("修改成功！", false);
				}

				@Override
				public void failBack(Object obj) {
					// The failure message is appended to the toast.
					Tools.showToast("修改失败！" + obj, false);
				}
			});
		}		
	}
	@Override
	public void leftTitleButtonClick(View leftButton) {
		finish();
	}

	@Override
	public void rightTitleButtonClick(View rightButton) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
