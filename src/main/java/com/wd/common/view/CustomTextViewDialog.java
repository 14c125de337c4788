/*
 * Dialog with a message and two buttons whose texts and click handlers the caller sets. The views
 * are looked up once, in the constructor.
 */
package com.wd.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnoro.wash.R;

/**
 * 文字提示框：标题（Dialog 自带的 setTitle）、内容和两个按钮
 */
public class CustomTextViewDialog extends Dialog {

	private TextView contentTv = null;
	private Button certainBtn = null;
	private Button cancelBtn = null;

	public CustomTextViewDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.custom_dialog_textview_layout);
		contentTv = (TextView) findViewById(R.id.dialog_textview_layout_tv_content);
		certainBtn = (Button) findViewById(R.id.dialog_textview_layout_btn_1);
		cancelBtn = (Button) findViewById(R.id.dialog_textview_layout_btn_2);
	}

	public void setMessage(String message) {
		contentTv.setText(message);
	}

	/**
	 * 确定按钮
	 */
	public void setCertainButton(int textId, View.OnClickListener listener) {
		certainBtn.setText(textId);
		// The listener gets only the button, and nothing here closes the dialog on click, so the
		// listener must dismiss it itself.
		certainBtn.setOnClickListener(listener);
	}

	/**
	 * 取消按钮
	 */
	public void setCancelButton(int textId, View.OnClickListener listener) {
		cancelBtn.setText(textId);
		cancelBtn.setOnClickListener(listener);
	}
}
