/*
 * Opens the main screen or the web-view screen of another package with explicit intents that name
 * the package and class directly. The web-view screen gets its title and URL under the title and
 * url extra keys. It can be started as a new task or for a result that comes back to the calling
 * Activity. Each method lets ActivityNotFoundException reach the caller when the target is absent.
 */
package com.dorbevan.aibase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class LauncherIntentUtils {
	private static final String LAUNCHER_PKG = "com.dorbevan.lite";

	private static final String LAUNCHER_CLS = "com.dorbevan.lanrovio.MainActivity";
	private static final String LAUNCHER_WEBVIEW_CLS = "com.dorbevan.lanrovio.WebViewActivity";

	/**
	 * intent extra_key
	 */
	public static final String EXTRA_KEY_WEBVIEW_TITLE = "title";
	public static final String EXTRA_KEY_WEBVIEW_URL = "url";

	public static final int WEBVIEW_HELP_REQUEST_CODE = 0x111;// 273
	public static final int WEBVIEW_HELP_RESULT_CODE = WEBVIEW_HELP_REQUEST_CODE + 1;// 274

	/**
	 * 主界面
	 * 
	 * @throws android.content.ActivityNotFoundException
	 */
	public static void openLauncherActivity(Context context) throws ActivityNotFoundException {
		Intent intent = new Intent();
		intent.setClassName(LAUNCHER_PKG, LAUNCHER_CLS);
		// NEW_TASK is needed because the Context may not be an Activity, and starting an activity
		// from such a context without it throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开网页界面
	 * 
	 * @throws ActivityNotFoundException
	 */
	public static void openLauncherWebViewActivity(Context context, String title, String url) throws ActivityNotFoundException {
		Intent intent = new Intent();
		intent.setClassName(LAUNCHER_PKG, LAUNCHER_WEBVIEW_CLS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_KEY_WEBVIEW_TITLE, title);
		intent.putExtra(EXTRA_KEY_WEBVIEW_URL, url);
		context.startActivity(intent);
	}

	/**
	 * 打开网页界面并等待返回结果
	 * 
	 * @throws ActivityNotFoundException
	 */
	public static void openLauncherWebViewActivityForResult(Activity context, String title, String url) throws ActivityNotFoundException {
		// No NEW_TASK flag here: launching into a new task would cancel the result at once instead
		// of returning it to this Activity.
		Intent intent = new Intent();
		intent.setClassName(LAUNCHER_PKG, LAUNCHER_WEBVIEW_CLS);
		intent.putExtra(EXTRA_KEY_WEBVIEW_TITLE, title);
		intent.putExtra(EXTRA_KEY_WEBVIEW_URL, url);
		context.startActivityForResult(intent, WEBVIEW_HELP_REQUEST_CODE);
	}

}
