/* Stand-in for the browser's Controller: one tab, in the given activity. */
package com.ralrara.browser.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.UUID;

public class Controller {

	private final Activity activity;
	private final Tab tab;
	private final String sessionTag = UUID.randomUUID().toString();

	public Controller(Activity activity) {
		this.activity = activity;
		this.tab = new Tab(activity);
	}

	/** The active tab: loading from its page start to its page finish. */
	public static class Tab extends WebView {

		private boolean loading;

		Tab(Activity activity) {
			super(activity);
			setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					loading = true;
				}

				public void onPageFinished(WebView view, String url) {
					loading = false;
				}
			});
		}

		public boolean isLoading() {
			return loading;
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public Tab getWebView() {
		return tab;
	}

	public String getPageURL() {
		return tab.getUrl();
	}

	public void loadInActiveTab(String url) {
		tab.loadUrl(url);
	}

	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public String getSessionTag() {
		return sessionTag;
	}
}
