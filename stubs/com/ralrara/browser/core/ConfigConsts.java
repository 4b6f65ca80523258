/* Stand-in for the browser's ConfigConsts. */
package com.ralrara.browser.core;

import com.ralrara.browser.utils.SoftwareVersion;

public class ConfigConsts {

	/** The browser's SDK version; a test may set an older one. */
	public static SoftwareVersion SDK_VERSION = new SoftwareVersion("7.9.0");
}
