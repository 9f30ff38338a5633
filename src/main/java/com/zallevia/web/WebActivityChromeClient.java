/*
 * Copies each title the WebView reports for a page into the title of the WebActivity given at
 * construction.
 */
package com.zallevia.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's title as the activity's title.
 */
public class WebActivityChromeClient extends WebChromeClient {
	private final WebActivity activity;

	public WebActivityChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
