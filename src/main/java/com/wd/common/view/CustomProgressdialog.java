/*
 * Modal loading dialog showing a spinner and a message, which can be shown as soon as it is built.
 */
package com.wd.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galnoro.wash.R;

/**
 * 加载提示框：转圈进度条和提示语
 */
public class CustomProgressdialog extends Dialog {

	/**
	 * @param cancelable
	 *            是否可按 back 键取消（取消时回调 OnCancelListener）
	 * @param show
	 *            创建后是否立即显示
	 */
	public CustomProgressdialog(Context context, String message,
			boolean cancelable, boolean show) {
		super(context, R.style.dialogProgressGrayStyle);
		setContentView(R.layout.custom_dialog_progress_layout);
		TextView messageTv = (TextView) findViewById(R.id.dialog_progress_layout_tv_message);
		messageTv.setText(message);
		setCancelable(cancelable);
		// 只有 back 键可以取消
		setCanceledOnTouchOutside(false);
		if (show) {
			// Showing from the constructor needs a context that is an activity still running.
			show();
		}
	}
}
