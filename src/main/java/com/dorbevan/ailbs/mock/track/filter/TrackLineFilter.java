/*
 * A line matches when it contains the keyword as a substring.
 */
package com.dorbevan.ailbs.mock.track.filter;

/**
 * 行过滤器
 */
public class TrackLineFilter {
	private String keyword;

	public boolean matches(String line) {
		return line.contains(keyword);
	}
}
