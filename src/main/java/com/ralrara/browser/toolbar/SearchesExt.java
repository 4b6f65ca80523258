/*
 * Shows a search provider's page in a web view inside a menu panel. The page URL comes from the
 * extension config's URL template, filled with the controller's current page URL and a microsecond
 * timestamp. load() and show() feed that page URL into the template. The WebView client sends
 * mailto/tel links to an external activity, and sends tab-bound or non-http links to the browser
 * tab before closing the panel. Back presses step through the panel's history, but two entries
 * that differ only by their timestamp lead to clearing the history and deferring to the
 * superclass. Below an SDK version threshold, several paths go through PluginUtils instead of the
 * superclass.
 */
package com.ralrara.browser.toolbar;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralrara.browser.core.ConfigConsts;
import com.ralrara.browser.core.Controller;
import com.ralrara.browser.toolbar.actionbar.ExpandedMenuItem;
import com.ralrara.browser.toolbar.actionbar.HeaderMenuItem;
import com.ralrara.browser.toolbar.plugin.Plugin;
import com.ralrara.browser.toolbar.plugin.PluginUtils;
import com.ralrara.browser.toolbar.searches.R;
import com.ralrara.browser.utils.AnalyticsProvider;
import com.ralrara.browser.utils.MLog;
import com.ralrara.browser.utils.SoftwareVersion;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements search providers as a menu extension.
 */
public class SearchesExt extends WebMenuExtension {

	private static final String TAG = SearchesExt.class.getName();
	/**
	 * Marks the timestamp query parameter; duplicateHistoryItemsBeforeClose cuts each URL at the
	 * last occurrence of this marker before comparing.
	 */
	private static String TS_KEY = "&ts=";
	/**
	 * Built around this extension in the constructor and used for the older-SDK paths of tab
	 * loading, window creation and menus.
	 */
	private PluginUtils pluginUtils;

	public SearchesExt(Controller controller, ExtensionConfig extension,Plugin plugin) {
		super(controller, extension,plugin);
		this.pluginUtils = new PluginUtils(this);
		MLog.enable(TAG);
	}

	protected void initializeWebView(WebView webView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the web view between the progress bar above and the divider below.
        lp.addRule(RelativeLayout.ABOVE, R.id.devider);
        lp.addRule(RelativeLayout.BELOW, getProgressBar().getId());
		((ViewGroup)getScrollView()).addView(webView, lp);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
        // Lets pages request new windows, which reach onCreateWindow in the chrome client below.
        webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setUserAgentString(extensionConfig.getUserAgentString());
		webView.setWebViewClient(new WebviewClientImpl(getProgressBar()) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView,
					String url) {
                boolean flowHandled = true;
                String lurl = url.toLowerCase();
				if (lurl.startsWith("mailto:") || lurl.startsWith("tel:")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					controller.startActivity(i);
					close();
				} else if (pluginUtils.shouldStartGooglePlay(url) ||
                        url.startsWith("mailto:") || url.startsWith("tel:")) {
                    flowHandled = super.shouldOverrideUrlLoading(webView, url);
                } else {
					boolean nonHttp = true;
                    if (lurl.startsWith("http") || lurl.startsWith("https")) {
                    	nonHttp = false;
                    }
					if (shouldOpenInTab(url) || nonHttp) {
						MLog.i(TAG, "Page about to load: ", url);
						// Built from the config name, so a name "web" gives "PAGE_LOAD_FROM_WEB".
						String eventName = "PAGE_LOAD_FROM_" + extensionConfig.getName().toUpperCase();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("timestamp", String.valueOf(System.currentTimeMillis()));
						MLog.i(TAG, "Override, Page loading in new tab: ", url);
						close();
                        // Below this version the event is logged without the controller's session
                        // tag.
                        if (ConfigConsts.SDK_VERSION.isLessThan(new SoftwareVersion("6.6.0"))) {
                            AnalyticsProvider.getProvider().logEvent(eventName, params);
                        } else {
                            AnalyticsProvider.getProvider().logEvent(eventName, params, controller.getSessionTag());
                        }

						// Below this version the tab load goes through PluginUtils; otherwise the
						// controller loads the URL in the active tab.
						if (ConfigConsts.SDK_VERSION.isLessThan(new SoftwareVersion("7.9.0"))) {
                            pluginUtils.loadUrlInTab(url);
                        } else {
                            controller.loadInActiveTab(url);
                        }
					} else {
                        // http(s) links that are not meant for a tab are left to the superclass
                        // handling inside the panel.
                        flowHandled = super.shouldOverrideUrlLoading(webView, url);
					}
				}
                return flowHandled;
			}
		});
		webView.setWebChromeClient(new WebChromeClientImpl(getProgressBar()) {
			@Override
			public boolean onCreateWindow(WebView webView, boolean isDialog,boolean isUserGesture,  Message resultMsg) {
                if (ConfigConsts.SDK_VERSION.isLessThan(new SoftwareVersion("7.9.0"))) {
                    boolean show = false;	
                    // Below the threshold, a window is created only while the panel is open and
                    // the request is not a dialog; otherwise false is returned.
                    if(isOpen() && !isDialog) {
                        show = pluginUtils.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
                    }
                    return show;
                }
                return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
			}
		});
		applyHTML5Settings(webView.getSettings());
	}

	@Override
    public void show(boolean userSelectedExt) {
		MLog.i(TAG, "in show");

		super.show(userSelectedExt);
		// If the main page is still loading when the panel opens, the panel reloads with the
		// current page URL.
		if (controller.getWebView()!= null && controller.getWebView().isLoading()) {
			load(controller.getPageURL());
		}
	}

	@Override
	public void load() {
		super.load();
		MLog.i(TAG, "in load");
		String url = controller.getPageURL();
		load(url);
	}

	private void load(String url) {
		MLog.i(TAG, "load url: ", url);
		if (url != null) {
			url = url.trim();
			if (!startsWithHttp(url))
				url = "http://" + url;
		} else {
			// A null page URL leaves an empty value to be encoded into the template.
			url = "";
		}

		WebView web = getWebView();
		// Example: 5,000,000,000 ns from nanoTime gives 5,000,000, so each load gets a distinct ts
		// value.
		long timeInMicroSec = System.nanoTime() / 1000; // will be used as query
														// parameter to remove
														// back history
														// duplicate URLs

		String formattedUrl = extensionConfig.getUrl();
		// The template takes the encoded page URL first and the timestamp second; if formatting
		// throws, the raw template URL is loaded instead.
		try {
			formattedUrl = String.format(extensionConfig.getUrl(),
					Uri.encode(url), String.valueOf(timeInMicroSec));
		} catch (Exception e) {
			MLog.e(TAG, "Error in formatting url", e);
		}
		MLog.i(TAG, "formattedUrl: ", formattedUrl);
		// History is cleared before each load so back navigation does not reach results from an
		// earlier page.
		web.clearHistory();
		web.loadUrl(formattedUrl);
	}

	/**
	 * @return true if the URL starts with http or https false if the URL starts
	 *         with anything but http
	 */

	private boolean startsWithHttp(String aUrl) {

		boolean bReturn = false;
		if (!TextUtils.isEmpty(aUrl)) {
			aUrl = aUrl.trim().toLowerCase();
			if (!(aUrl.length() == 0)) {
				try {
					// substring throws for strings shorter than four characters, and the catch
					// leaves false, so "ftp" yields false.
					String scheme4 = aUrl.substring(0, 4);
					bReturn = scheme4.startsWith("http");
				} catch (Exception e) {
					MLog.e(TAG, "startsWithHttp: problem with scheme in: ", aUrl);
				}
			}
		}
		return bReturn;
	}

	@Override
    public boolean handleBackKeyPress() {
		boolean flowHandled=true;
		MLog.i(TAG, "handleBackKeyPress entered");
		// Not handled (false) when there is no web view or the panel is not visible, so the caller
		// handles the back key.
		if (getWebView() == null || view == null || view.getVisibility() != View.VISIBLE) {
			 flowHandled=false;
        }
        else if (getWebView().canGoBack()) {
            // When the two entries are the same search differing only by timestamp, going back
            // would show the same results, so the history is cleared and the superclass handles
            // the press.
            if (duplicateHistoryItemsBeforeClose()) {
                getWebView().clearHistory();
                flowHandled = super.handleBackKeyPress();
            } else {
                getWebView().goBack();
            }
        }else {
            flowHandled=super.handleBackKeyPress();
        }		
		return flowHandled;
	}

	int getParentViewId() {
		return R.layout.menubar_searches_view;
	}

	int getScrollViewId() {
		return R.id.scroll_container;
	}

	int getBubbleViewId() {
		return R.id.anim_container;
	}

	int getProgressBarId() {
		return R.id.progressBar;
	}

	int getGeoPermissionsId() {
        return 0;
	}

	private boolean duplicateHistoryItemsBeforeClose() {
		boolean bResult = false;
		WebBackForwardList bfList = getWebView().copyBackForwardList();
		// Only the case with the current entry at index 1 and one entry before it is checked.
		if (bfList.getSize() >= 2) {
			int curIdx = bfList.getCurrentIndex();
			if (curIdx == 1) {
                String curUrl = bfList.getItemAtIndex(1).getUrl();
				String backUrl = bfList.getItemAtIndex(0).getUrl();
				// Both URLs must contain the marker, or they are not treated as duplicates.
				if (curUrl != null && (backUrl != null) && (curUrl.lastIndexOf(TS_KEY) != -1) && (backUrl.lastIndexOf(TS_KEY) != -1)) {
                    curUrl = curUrl.substring(0, curUrl.lastIndexOf(TS_KEY));
                    backUrl = backUrl.substring(0, backUrl.lastIndexOf(TS_KEY));
					// Example: "q?u=a&ts=100" and "q?u=a&ts=200" both reduce to "q?u=a" and match.
					if (curUrl.equalsIgnoreCase(backUrl)) {
						bResult = true;
						MLog.i(TAG, "Found Duplicate History Items before Close");
					}
				}
			}
		}
		return bResult;
	}

    @Override
    public ArrayList<ExpandedMenuItem> getOverflowMenuItems(HeaderMenuItem provider) {
        // Below the threshold the overflow items come from PluginUtils rather than the superclass.
        if (ConfigConsts.SDK_VERSION.isLessThan(new SoftwareVersion("7.9.0"))) {
            return pluginUtils.getOverflowMenuItems(provider);
        } else {
            return super.getOverflowMenuItems(provider);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (ConfigConsts.SDK_VERSION.isLessThan(new SoftwareVersion("7.9.0"))) {
            pluginUtils.onCreateContextMenu(menu, v, menuInfo);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }
}
