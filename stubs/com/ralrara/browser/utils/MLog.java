/* Stand-in for the browser's MLog: writes the enabled tags to android.util.Log. */
package com.ralrara.browser.utils;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MLog {

	private static final Set<String> enabledTags = new HashSet<String>();

	public static void enable(String tag) {
		enabledTags.add(tag);
	}

	public static void i(String tag, Object... parts) {
		if (enabledTags.contains(tag)) {
			Log.i(tag, join(parts));
		}
	}

	public static void e(String tag, Object... parts) {
		if (enabledTags.contains(tag)) {
			Log.e(tag, join(parts), parts[parts.length - 1] instanceof Throwable t ? t : null);
		}
	}

	private static String join(Object... parts) {
		StringBuilder message = new StringBuilder();
		for (Object part : parts) {
			message.append(part instanceof Throwable ? "" : part);
		}
		return message.toString();
	}
}
