/*
 * Holds an extension's name, URL and user-agent string; all three are fixed in the constructor and
 * are only read afterwards through the getters.
 */
package com.ralrara.browser.toolbar;

/** What the browser knows of an extension. */
public class ExtensionConfig {

	private final String name;
	private final String url;
	private final String userAgentString;

	public ExtensionConfig(String name, String url, String userAgentString) {
		this.name = name;
		this.url = url;
		this.userAgentString = userAgentString;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getUserAgentString() {
		return userAgentString;
	}
}
