/*
 * Robolectric setup that every SearchesExt test builds on: an activity, a controller whose tab
 * already holds a page, a PluginHandle over the activity's own resources, and a Searches config.
 * main() shows the panel and prints the URL its WebView loaded last.
 */
package com.ralrara.browser.toolbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralrara.browser.core.Controller;
import com.ralrara.browser.toolbar.plugin.PluginHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: does the browser's part, then opens the Searches panel. */
@RunWith(RobolectricTestRunner.class)
public class Example {

	static SearchesExt load(String page, String configUrl) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Controller controller = new Controller(activity);
		// The tab gets its page before the extension exists, so the panel can read it on show.
		controller.loadInActiveTab(page);
		PluginHandle plugin = new PluginHandle(controller, activity.getResources(), "com.ralrara.browser.toolbar.searches");
		return new SearchesExt(controller, new ExtensionConfig("Searches", configUrl, null), plugin);
	}

	@Test
	public void main() {
		SearchesExt searches = load("news.example.com/a?b=1", "https://find.example.org/related?u=%s&ts=%s");
		searches.show(true);
		System.out.println("Panel loaded: " + shadowOf(searches.getWebView()).getLastLoadedUrl());
	}
}
