/*
 * Shows a dialog pinned to the bottom of the screen with a title, a message and two buttons,
 * opened as soon as it is constructed. The constructors resolve the outermost activity with
 * getParent, give the window a blank background and call show. show leads to onCreate, which
 * inflates the layout, looks up the four views and styles the window. The setters write into those
 * views only after the lookup, and do nothing while the fields are still null.
 */
package com.wd.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galnoro.wash.R;

public class CustomBottomDialog extends Dialog {

    private TextView titleTv = null;
    private TextView contentTv = null;
    private Button leftBtn = null;
    private Button rightBtn = null;
    
    public CustomBottomDialog(Context context) {
        // getParent is static, so it can run inside the super call. It attaches the dialog to the
        // top-level activity rather than to an embedded child activity.
        super(getParent(context));
        getWindow().setBackgroundDrawableResource(R.drawable.blank);
        // show() runs onCreate on first display, so the view fields are set once the constructor
        // returns and the setters work straight away.
        show();
    }
    
    public CustomBottomDialog(Context context, int style) {
        super(getParent(context), style);
        getWindow().setBackgroundDrawableResource(R.drawable.blank);
        show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_bottom_layout);
        
        initView();
        
        Window dailogWindow = this.getWindow();
        dailogWindow.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams lp = dailogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Behind the dialog, the content is darkened by 0.45, and the width is stretched to fill
        // the screen while gravity keeps the dialog at the bottom edge.
        lp.dimAmount = 0.45F;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
        dailogWindow.setAttributes(lp);
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.custom_bottom_dialog_layout_title_tv);
        contentTv = (TextView) findViewById(R.id.custom_bottom_dialog_layout_message_tv);
        leftBtn = (Button) findViewById(R.id.custom_bottom_dialog_layout_left_btn);
        rightBtn = (Button) findViewById(R.id.custom_bottom_dialog_layout_right_btn);
        
    }
    
    /**
     *
     * 设置Dialog的标题
     * @param tilte
     */
    public void setDialogTitle(String tilte) {
        if (titleTv != null) {
            titleTv.setText(tilte);
        }
    }
    
    /**
     *
     * 设置Dialog的内容
     * @param content
     */
    public void setDialogContent(String content) {
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }
    
    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        if (leftBtn != null) {
            leftBtn.setText(text);
            leftBtn.setOnClickListener(onClickListener);
        }
    }
    
    public void setLeftButton(int textId, View.OnClickListener onClickListener) {
        if (leftBtn != null) {
            leftBtn.setText(textId);
            leftBtn.setOnClickListener(onClickListener);
        }
    }
    
    public void setRightButton(String text, View.OnClickListener onClickListener) {
        if (rightBtn != null) {
            rightBtn.setText(text);
            rightBtn.setOnClickListener(onClickListener);
        }
    }
    
    public void setRightButton(int textId, View.OnClickListener onClickListener) {
        if (rightBtn != null) {
            rightBtn.setText(textId);
            rightBtn.setOnClickListener(onClickListener);
        }
    }
    
    public void isCancleOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
    
    // 找到最外层的Activity
    private static Context getParent(Context context) {
        // The method climbs recursively: a child activity whose parent is also a child keeps going
        // up until it reaches a non-child activity. A context that is not an activity is returned
        // unchanged.
        if (context instanceof Activity) {
            Activity mActivity = (Activity)context;
            if (mActivity.isChild()) {
                return getParent(mActivity.getParent());
            }else {
                return mActivity;
            }
        }
        return context;
    }

}
