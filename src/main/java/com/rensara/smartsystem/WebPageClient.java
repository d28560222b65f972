/*
 * When a page in the WebView finishes loading, stops and hides the Webview activity's loading icon
 * and refreshes its navigation icons.
 */
package com.rensara.smartsystem;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
	final Webview activity;

	WebPageClient(Webview smartSystemWebview) {
		this.activity = smartSystemWebview;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingIcon.clearAnimation();
		activity.loadingIcon.setVisibility(View.GONE);
		activity.updateNavIcons();
	}
}
