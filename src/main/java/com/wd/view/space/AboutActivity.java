/*
 * Shows an about page on a titled screen: onCreate sets the content layout, title and back icon,
 * then calls initView, which loads a fixed web address into a WebView with JavaScript, zoom and
 * the horizontal scrollbar turned off. The left title button closes the screen; the right one does
 * nothing.
 */
package com.wd.view.space;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galnoro.wash.R;

public class AboutActivity extends TitleActivity {
	private WebView webview;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContentView(R.layout.about_us);
		setPageTitle("关于我们");
		setLeftBackground(R.drawable.back);
		initView();

	}

	@Override
	public void initView() {
		webview = (WebView) findViewById(R.id.about_us_webview);
		webview.loadUrl("http://www.company.example");
		webview.getSettings().setJavaScriptEnabled(false);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);// 隐藏水平滚动条
		webview.getSettings().setSupportZoom(false);// 禁止缩放
		webview.getSettings().setBuiltInZoomControls(false);// 同上
		// Starts the page at 70 percent scale.
		webview.setInitialScale(70);
		webview.setHorizontalScrollbarOverlay(false);
	}

	@Override
	public void initData() {

	}

	@Override
	public void leftTitleButtonClick(View leftButton) {
		finish();
	}

	@Override
	public void rightTitleButtonClick(View rightButton) {

	}

}
