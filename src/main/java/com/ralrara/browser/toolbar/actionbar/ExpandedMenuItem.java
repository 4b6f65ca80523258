/*
 * Pairs a menu title with its action; onClick runs the action directly on the caller's thread.
 */
package com.ralrara.browser.toolbar.actionbar;

/** An item of an overflow menu. */
public class ExpandedMenuItem {

	private final String title;
	private final Runnable action;

	public ExpandedMenuItem(String title, Runnable action) {
		this.title = title;
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void onClick() {
		action.run();
	}
}
