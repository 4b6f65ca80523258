/*
 * Base for menu extensions shown as an overlay panel with a WebView in the controller's activity.
 * show() builds the panel once, then fades it in and calls load(), which does nothing here. The
 * WebView's tag points back to the panel for its clients. Every open-in-tab path ends in
 * openInTab, which hands the URL to a caller-given consumer and then hides the panel.
 */
package com.ralrara.browser.toolbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralrara.browser.core.Controller;
import com.ralrara.browser.toolbar.actionbar.ExpandedMenuItem;
import com.ralrara.browser.toolbar.actionbar.HeaderMenuItem;
import com.ralrara.browser.toolbar.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A menu extension shown as a panel with a WebView. */
public abstract class WebMenuExtension {

	private static final String OPEN_IN_TAB = "Open in tab";
	public final Controller controller;
	protected final ExtensionConfig extensionConfig;
	private final Plugin plugin;
	/**
	 * Null until the first show(); it marks whether the panel has been built.
	 */
	protected View view;
	private WebView webView;

	public WebMenuExtension(Controller controller, ExtensionConfig extension, Plugin plugin) {
		this.controller = controller;
		this.extensionConfig = extension;
		this.plugin = plugin;
	}

	protected abstract void initializeWebView(WebView webView);

	abstract int getParentViewId();

	abstract int getScrollViewId();

	abstract int getBubbleViewId();

	abstract int getProgressBarId();

	/**
	 * Zero turns geolocation off in applyHTML5Settings; any other id turns it on.
	 */
	abstract int getGeoPermissionsId();

	public void show(boolean userSelectedExt) {
		Activity activity = controller.getActivity();
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(plugin.getResources().getLayout(getParentViewId()), null);
			// Covers the whole activity; close() only hides it, so the same view is reused.
			activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView = new WebView(activity);
			// The clients find their panel through its WebView.
			webView.setTag(this);
			activity.registerForContextMenu(webView);
			initializeWebView(webView);
		}
		view.setVisibility(View.VISIBLE);
		// Fades in and reloads on every show, even if the panel was only hidden.
		view.findViewById(getBubbleViewId()).startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
		load();
	}

	public void load() {
	}

	public void close() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public boolean isOpen() {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns whether the panel was visible, so a closed panel gives false and the key is not
	 * consumed.
	 */
	public boolean handleBackKeyPress() {
		boolean open = isOpen();
		close();
		return open;
	}

	public WebView getWebView() {
		return webView;
	}

	public View getScrollView() {
		return view.findViewById(getScrollViewId());
	}

	public ProgressBar getProgressBar() {
		return view.findViewById(getProgressBarId());
	}

	protected void applyHTML5Settings(WebSettings settings) {
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(getGeoPermissionsId() != 0);
	}

	/** Results leave the panel; the provider's own pages stay. */
	protected boolean shouldOpenInTab(String url) {
		return !Uri.parse(extensionConfig.getUrl()).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
	}

	public boolean isGooglePlay(String url) {
		// Any market: URI counts, but an http(s) link counts only if its host is exactly
		// play.google.com.
		return url.startsWith("market:") || "play.google.com".equals(Uri.parse(url).getHost());
	}

	private void openInTab(String url, Consumer<String> loadInTab) {
		loadInTab.accept(url);
		close();
	}

	public boolean onCreateWindow(Message resultMsg, Consumer<String> loadInTab) {
		WebView window = new WebView(controller.getActivity());
		window.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView window, String url, Bitmap favicon) {
				window.stopLoading();
				openInTab(url, loadInTab);
			}
		});
		((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
		resultMsg.sendToTarget();
		return true;
	}

	public ArrayList<ExpandedMenuItem> getOverflowMenuItems(HeaderMenuItem provider) {
		return getOpenInTabItems(controller::loadInActiveTab);
	}

	public ArrayList<ExpandedMenuItem> getOpenInTabItems(Consumer<String> loadInTab) {
		// The URL is read on click, not when the list is built, so it follows navigation in the
		// panel.
		return new ArrayList<ExpandedMenuItem>(List.of(new ExpandedMenuItem(OPEN_IN_TAB, () -> openInTab(webView.getUrl(), loadInTab))));
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		addOpenInTabItem(menu, controller::loadInActiveTab);
	}

	public void addOpenInTabItem(ContextMenu menu, Consumer<String> loadInTab) {
		WebView.HitTestResult hit = webView.getHitTestResult();
		// Only link anchors get the item; other hit types leave the menu unchanged.
		if (hit.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
			menu.add(OPEN_IN_TAB).setOnMenuItemClickListener(item -> {
				openInTab(hit.getExtra(), loadInTab);
				return true;
			});
		}
	}
}
