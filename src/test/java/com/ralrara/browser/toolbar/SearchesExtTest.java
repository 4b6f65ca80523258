/*
 * Robolectric tests of what SearchesExt does visibly: the URL the panel loads, where links and new
 * windows go, back-key handling and the open-in-tab menus. open() builds a fresh activity,
 * controller and panel through Example.load and returns the panel's loaded URL. Several tests loop
 * over SDK versions set in the static ConfigConsts.SDK_VERSION.
 */
package com.ralrara.browser.toolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.ralrara.browser.core.ConfigConsts;
import com.ralrara.browser.utils.SoftwareVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SearchesExtTest {

	static final String CONFIG_URL = "https://find.example.org/r?u=%s&ts=%s";
	/**
	 * One version at 7.9.0 and one below it, so looped tests run on both sides of that boundary.
	 */
	static final String[] SDKS = {"7.9.0", "7.0"};
	SearchesExt searches;
	WebView web;

	/**
	 * Static state outlives a test, so without this reset a lowered version would leak into the
	 * next test.
	 */
	@After
	public void resetSdk() {
		setSdk("7.9.0");
	}

	void setSdk(String version) {
		ConfigConsts.SDK_VERSION = new SoftwareVersion(version);
	}

	String open(String page, String configUrl) {
		searches = Example.load(page, configUrl);
		searches.show(true);
		web = searches.getWebView();
		return shadowOf(web).getLastLoadedUrl();
	}

	String open() {
		return open("a.b", CONFIG_URL);
	}

	String tabUrl() {
		return shadowOf(searches.controller.getWebView()).getLastLoadedUrl();
	}

	boolean follow(String url) {
		// Calls the panel's installed client as a link click would; true means the panel did not
		// load the URL itself.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	boolean createWindow(boolean isDialog) {
		WebView.WebViewTransport transport = web.new WebViewTransport();
		boolean created = shadowOf(web).getWebChromeClient().onCreateWindow(web, isDialog, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
		if (created) {
			WebView window = transport.getWebView();
			// Starting a page in the new window is what sends its URL to the tab.
			shadowOf(window).getWebViewClient().onPageStarted(window, "https://a.b/w", null);
		}
		return created;
	}

	@Test
	public void showLoadsTheProviderPageForTheTab() {
		assertTrue(open("a.b/c?d=1", CONFIG_URL).matches("https://find.example.org/r\\?u=http%3A%2F%2Fa.b%2Fc%3Fd%3D1&ts=\\d+"));
		assertTrue(web.isShown());
	}

	@Test
	public void loadRules() {
		// With no tab page, u is expected to be empty.
		assertTrue(open(null, CONFIG_URL).matches("https://find.example.org/r\\?u=&ts=\\d+"));
		// A config URL whose only placeholder is %d is expected to load unchanged.
		assertEquals("https://a.b/%d", open("a.b", "https://a.b/%d"));
		ShadowLog.clear();
		WebView tab = searches.controller.getWebView();
		// Marks the tab as loading before the panel is shown again.
		shadowOf(tab).getWebViewClient().onPageStarted(tab, "http://a.b", null);
		searches.show(true);
		// After the log is cleared, this single show is expected to log two formattedUrl lines.
		assertEquals(2, ShadowLog.getLogsForTag(SearchesExt.class.getName()).stream().filter(l -> l.msg.startsWith("formattedUrl")).count());
	}

	@Test
	public void linksInThePanel() {
		// Non-web schemes and Google Play links are each expected as the data of the next started
		// activity, with the panel closed.
		for (String url : new String[] {"mailto:a@b.c", "TEL:1", "market://details?id=a.b", "https://play.google.com/store"}) {
			open();
			assertTrue(follow(url));
			assertEquals(url, shadowOf(searches.controller.getActivity()).getNextStartedActivity().getDataString());
			assertFalse(searches.isOpen());
		}
		// Each row pairs a version with a link the tab should get: a foreign host on 7.9.0 and
		// 6.5, and a non-https link on the provider's host on 7.0.
		for (String[] sdkAndUrl : new String[][] {{"7.9.0", "https://a.b/p"}, {"7.0", "ftp://find.example.org/f"}, {"6.5", "https://a.b/p"}}) {
			setSdk(sdkAndUrl[0]);
			ShadowLog.clear();
			open();
			assertTrue(follow(sdkAndUrl[1]));
			assertFalse(searches.isOpen());
			assertEquals(sdkAndUrl[1], tabUrl());
			// On 6.5 the event is expected without a session tag, so the tag array prints as [].
			String tag = sdkAndUrl[0].equals("6.5") ? "" : searches.controller.getSessionTag();
			assertTrue(ShadowLog.getLogsForTag("AnalyticsProvider").get(0).msg.matches("PAGE_LOAD_FROM_SEARCHES \\{timestamp=\\d+} \\[" + tag + "]"));
		}
		open();
		// A page on the provider's host stays in the panel, and the tab keeps its first page.
		assertFalse(follow("https://find.example.org/more"));
		assertTrue(searches.isOpen());
		assertEquals("a.b", tabUrl());
	}

	@Test
	public void newWindowsOpenInTheTab() {
		for (String sdk : SDKS) {
			setSdk(sdk);
			open();
			assertTrue(createWindow(false));
			assertEquals("https://a.b/w", tabUrl());
			assertFalse(searches.isOpen());
		}
		open();
		// Dialog windows are expected to be refused, and so are any requests once the panel is
		// closed.
		assertFalse(createWindow(true));
		searches.close();
		assertFalse(createWindow(false));
	}

	@Test
	public void backKey() {
		open();
		ShadowWebView history = shadowOf(web);
		// With two provider pages in history, the first back press is expected to go back inside
		// the panel.
		history.pushEntryToHistory("https://find.example.org/r?u=a&ts=1");
		history.pushEntryToHistory("https://find.example.org/more");
		assertTrue(searches.handleBackKeyPress());
		assertEquals(1, history.getGoBackInvocations());
		history.pushEntryToHistory("https://find.example.org/R?u=a&ts=2");
		assertTrue(searches.handleBackKeyPress());
		assertFalse(web.canGoBack());
		assertFalse(searches.handleBackKeyPress());
		// Re-showing reopens the panel, and one back press is then expected to close it.
		searches.show(true);
		assertTrue(searches.handleBackKeyPress());
		assertFalse(searches.isOpen());
	}

	@Test
	public void overflowItemOpensThePanelPageInTheTab() {
		for (String sdk : SDKS) {
			setSdk(sdk);
			String panelUrl = open();
			var item = searches.getOverflowMenuItems(null).get(0);
			assertEquals("Open in tab", item.getTitle());
			item.onClick();
			// The click sends the panel's current URL, the one open() returned, to the tab.
			assertEquals(panelUrl, tabUrl());
			assertFalse(searches.isOpen());
		}
	}

	@Test
	public void contextMenuOpensLinksInTheTab() {
		for (String sdk : SDKS) {
			setSdk(sdk);
			open();
			ContextMenuBuilder menu = new ContextMenuBuilder(web.getContext());
			searches.onCreateContextMenu(menu, web, null);
			// With no link under the press, no item is added.
			assertEquals(0, menu.size());
			shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://a.b/l"));
			searches.onCreateContextMenu(menu, web, null);
			// Runs the item's listener, which opens the faked link in the tab and closes the
			// panel.
			menu.performItemAction(menu.getItem(0), 0);
			assertEquals("https://a.b/l", tabUrl());
			assertFalse(searches.isOpen());
		}
	}
}
