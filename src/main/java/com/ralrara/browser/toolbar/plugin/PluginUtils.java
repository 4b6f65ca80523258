/*
 * Routes a panel's new-window, overflow-menu and context-menu callbacks through the panel's shared
 * handlers. It swaps in a consumer that calls loadUrl on the controller's WebView directly instead
 * of controller.loadInActiveTab. Each open-in-tab path still closes the panel afterwards.
 */
package com.ralrara.browser.toolbar.plugin;

import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

import com.ralrara.browser.toolbar.WebMenuExtension;
import com.ralrara.browser.toolbar.actionbar.ExpandedMenuItem;
import com.ralrara.browser.toolbar.actionbar.HeaderMenuItem;

import java.util.ArrayList;

/** Panel handling for browsers before 7.9.0, which load a tab through its WebView. */
public class PluginUtils {

	private final WebMenuExtension extension;

	public PluginUtils(WebMenuExtension extension) {
		this.extension = extension;
	}

	public boolean shouldStartGooglePlay(String url) {
		return extension.isGooglePlay(url);
	}

	public void loadUrlInTab(String url) {
		extension.controller.getWebView().loadUrl(url);
	}

	/**
	 * webView, isDialog and isUserGesture are not passed on; every request is accepted and sent to
	 * the tab.
	 */
	public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return extension.onCreateWindow(resultMsg, this::loadUrlInTab);
	}

	public ArrayList<ExpandedMenuItem> getOverflowMenuItems(HeaderMenuItem provider) {
		return extension.getOpenInTabItems(this::loadUrlInTab);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		extension.addOpenInTabItem(menu, this::loadUrlInTab);
	}
}
