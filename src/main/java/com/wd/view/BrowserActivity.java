/*
 * setupView finds the back view, the title text and the WebView and attaches the clients;
 * initialized then loads the "browser_url" extra into that same WebView, so it depends on
 * setupView having run first. Title changes reach the header through the WebChromeClient callback.
 */
package com.wd.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.view.BaseActivity;

/**
 * 内置浏览器: loads the URL passed as "browser_url" (ToolsLogic.openBrowser) and shows the page
 * title. Links open inside the view. Back closes the screen.
 */
public class BrowserActivity extends BaseActivity {

	private TextView titleTv = null;
	private WebView webView = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_browser_layout;
	}

	@Override
	protected void setupView() {
		View backView = findViewById(R.id.activity_browser_ib_back);
		backView.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.activity_browser_tv_title);
		webView = (WebView) findViewById(R.id.browser_activity_pulltorefreshwebview);
		webView.setWebViewClient(new WebViewClient());
		// onReceivedTitle fires for each page that loads, including pages reached through links,
		// so the header follows the current page.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleTv.setText(title);
			}
		});
	}

	@Override
	protected void initialized() {
		webView.loadUrl(getIntent().getStringExtra("browser_url"));
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so every other id falls through the
		// switch and does nothing.
		switch (v.getId()) {
			case R.id.activity_browser_ib_back:
				finish();
				break;
		}
	}
}
