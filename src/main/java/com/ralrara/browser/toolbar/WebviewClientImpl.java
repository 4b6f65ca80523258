/*
 * WebView client for a panel. It shows the progress bar while a page loads and hides it when
 * loading finishes. Google Play links go to the system as an ACTION_VIEW intent and close the
 * panel; the WebView loads every other URL itself.
 */
package com.ralrara.browser.toolbar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/** Shows the progress bar while a page loads; sends Google Play links to the system. */
public class WebviewClientImpl extends WebViewClient {

	private final ProgressBar progressBar;

	public WebviewClientImpl(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		WebMenuExtension panel = (WebMenuExtension) webView.getTag();
		if (!panel.isGooglePlay(url)) {
			// Returning false lets the WebView load the URL in place.
			return false;
		}
		panel.controller.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		panel.close();
		return true;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		progressBar.setVisibility(View.GONE);
	}
}
