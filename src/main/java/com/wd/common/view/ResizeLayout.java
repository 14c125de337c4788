/*
 * Calls a listener once after the layout shrinks in height, which is how a resizing soft keyboard
 * opening shows up. onSizeChanged sets isSoftKeyBroad when the new height is smaller than the old
 * one. The next onLayout calls OnLayoutListener.layout and clears the flag. Any growth or equal
 * height clears the flag without a callback.
 */
package com.wd.common.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

    private OnLayoutListener layoutListener;
    private boolean isSoftKeyBroad = false;

    public ResizeLayout(Context context) {
        super(context);
        // The layout's own instance state is not saved.
        setSaveEnabled(false);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSaveEnabled(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // On the first sizing oldh is 0, so the flag stays false and no callback follows.
        if (h < oldh) {
            // 键盘弹出
            isSoftKeyBroad = true;
        } else {
            // 键盘收回
            isSoftKeyBroad = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (layoutListener != null && isSoftKeyBroad) {
            layoutListener.layout();
            // Clearing the flag keeps later layout passes without a new shrink from calling the
            // listener again. Without a listener, the flag stays set until the next size change.
            isSoftKeyBroad = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

    }

    public interface OnLayoutListener {
        public void layout();
    }

}
