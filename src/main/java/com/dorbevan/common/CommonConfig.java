package com.dorbevan.common;

/**
 * App-wide switches.
 */
public class CommonConfig {

	/**
	 * When true, voice listening and home cards stay active while the app is in the background.
	 */
	public static boolean backgroundMode = false;
}
