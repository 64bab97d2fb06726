/*
 * Keeps link navigation inside the help WebView: every clicked URL is loaded in the same view, and
 * true is returned so the system does not handle it.
 */
package com.pellatec.software.help;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
	HelpWebViewClient(HelpActivity activity) {
		super();
		this.activity = activity;
	}

	private HelpActivity activity = null;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {// 覆盖页面
		view.loadUrl(url);
		return true;
	}
}
