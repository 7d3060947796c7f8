/*
 * Opens the page given by the "titleurl" extra in an in-app WebView with JavaScript turned on.
 */
package com.syravik.one.activity.users;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;

/**
 * 轮播图详情网页
 *
 */
public class BannerActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner);
		WebView wv_banner = (WebView) findViewById(R.id.wv_banner);
		wv_banner.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView, so links do not go to
		// an external browser.
		wv_banner.setWebViewClient(new WebViewClient());
		String titleurl = getIntent().getStringExtra("titleurl");
		// A missing extra leaves the WebView blank.
		if (titleurl != null) {
			wv_banner.loadUrl(titleurl);
		}
	}
}
