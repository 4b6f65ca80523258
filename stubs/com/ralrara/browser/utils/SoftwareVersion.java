/* Stand-in for the browser's SoftwareVersion. */
package com.ralrara.browser.utils;

public class SoftwareVersion {

	private final String[] parts;

	public SoftwareVersion(String version) {
		parts = version.split("\\.");
	}

	/** Compares numerically, part by part; a missing part counts as 0. */
	public boolean isLessThan(SoftwareVersion other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			if (part(i) != other.part(i)) {
				return part(i) < other.part(i);
			}
		}
		return false;
	}

	private int part(int i) {
		return i < parts.length ? Integer.parseInt(parts[i]) : 0;
	}
}
