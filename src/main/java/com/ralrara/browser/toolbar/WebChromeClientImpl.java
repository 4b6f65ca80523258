/*
 * Chrome client for a panel's WebView. It copies load progress onto the given bar and passes
 * new-window requests to the panel stored in the WebView's tag, which sends them to the
 * controller's active tab.
 */
package com.ralrara.browser.toolbar;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** Shows a page's progress; opens its new windows in the active tab. */
public class WebChromeClientImpl extends WebChromeClient {

	private final ProgressBar progressBar;

	public WebChromeClientImpl(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {
		progressBar.setProgress(newProgress);
	}

	@Override
	public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// Needs the tag to be the owning panel; show() sets it before initializeWebView installs
		// this client.
		WebMenuExtension panel = (WebMenuExtension) webView.getTag();
		return panel.onCreateWindow(resultMsg, panel.controller::loadInActiveTab);
	}
}
