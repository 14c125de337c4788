/*
 * A full-screen pop-up with take-photo, pick-photo and cancel buttons: the caller's listener
 * handles both photo buttons, while cancel only dismisses the window. It is focusable and uses the
 * given animation style, and a touch released above the button block also closes it.
 */
package com.wd.view.space;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galnoro.wash.R;

public class Poppupmenu extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public Poppupmenu(Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.user_take_photo, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.tvCamera);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.tvPhoto);
		btn_cancel = (Button) mMenuView.findViewById(R.id.tvCancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopuAnimationDown);
		// 点击按钮区域以外时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top edge of the button block, in the menu view's own coordinates, splits
				// close from keep; with a top of 900, a release at y 400 dismisses while one at y
				// 950 does not.
				int height = mMenuView.findViewById(R.id.layoutBtns).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch that reaches the menu view is consumed, whether or not it dismisses.
				return true;
			}
		});

	}

}
