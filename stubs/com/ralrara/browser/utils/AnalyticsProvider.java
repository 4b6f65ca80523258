/* Stand-in for the browser's analytics service: writes each event to android.util.Log. */
package com.ralrara.browser.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class AnalyticsProvider {

	public static AnalyticsProvider getProvider() {
		return new AnalyticsProvider();
	}

	public void logEvent(String name, Map<String, String> params, String... sessionTag) {
		Log.i("AnalyticsProvider", name + " " + params + " " + Arrays.toString(sessionTag));
	}
}
