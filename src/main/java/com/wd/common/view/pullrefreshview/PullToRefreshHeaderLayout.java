/*
 * Header row for PullToRefreshListView. It inflates its own layout and switches between three
 * looks: arrow down with the pull label, arrow turned up with the release label, and a spinner
 * with the refreshing label. The list calls the package-private show methods as its state changes,
 * while the public setters only restyle the header.
 */
package com.wd.common.view.pullrefreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnoro.wash.R;

/**
 * Header of PullToRefreshListView: an arrow, a progress bar and the label of the current state.
 */
public class PullToRefreshHeaderLayout extends LinearLayout {

	private ImageView imageView = null;
	private ProgressBar progressBar = null;
	private TextView textView = null;
	private TextView updateTimeView = null;

	public PullToRefreshHeaderLayout(Context context) {
		super(context);
		// With attachToRoot set to true, the inflated views become children of this layout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.custom_pull_to_refresh_header_layout, this, true);
		imageView = (ImageView) findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		textView = (TextView) findViewById(R.id.pull_to_refresh_text);
		updateTimeView = (TextView) findViewById(R.id.pull_to_refresh_update_time);
	}

	/**
	 * 设置下拉箭头
	 */
	public void setHeaderImage(int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * 设置文字颜色
	 */
	public void setTextColor(int color) {
		textView.setTextColor(color);
		updateTimeView.setTextColor(color);
	}

	/**
	 * 设置等待刷新的动画样式, anim is a rotate drawable
	 */
	@SuppressWarnings("deprecation")
	public void setProgressAnimStyle(int anim) {
		progressBar.setIndeterminateDrawable(getResources().getDrawable(anim));
	}

	/**
	 * Arrow pointing down, pull label.
	 */
	void showPull() {
		imageView.setVisibility(View.VISIBLE);
		// Rotation is set to an absolute value, so repeated calls leave the arrow the same.
		imageView.setRotation(0);
		progressBar.setVisibility(View.GONE);
		textView.setText(R.string.pull_to_refresh_pull_label);
	}

	/**
	 * Arrow pointing up, release label.
	 */
	void showRelease() {
		imageView.setVisibility(View.VISIBLE);
		imageView.setRotation(180);
		progressBar.setVisibility(View.GONE);
		textView.setText(R.string.pull_to_refresh_release_label);
	}

	/**
	 * Progress instead of the arrow, refreshing label.
	 */
	void showRefreshing() {
		// The arrow's rotation is left as it was, and the next showPull or showRelease resets it.
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		textView.setText(R.string.pull_to_refresh_refreshing_label);
	}
}
