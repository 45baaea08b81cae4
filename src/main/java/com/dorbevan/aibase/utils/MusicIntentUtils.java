/*
 * Opens the music screen of another package with an explicit intent carrying the action
 * music_click_enter, which the receiving activity can compare against. The other public constants
 * are shared names for other callers.
 */
package com.dorbevan.aibase.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class MusicIntentUtils {
	public static final String MUSIC_PKG = "com.dorbevan.lite";

	private static final String MUSIC_CLS = "com.dorbevan.lanrovio.music.MusicActivity";

	public static final String MUSIC_ACTION_CLICK_ENTER = "music_click_enter";

	public static final String MUSICE_CLS_KEEP_ALIVE_SERVICE = "com.dorbevan.lanrovio.music.KeepMusicAliveService";

	public static final String EXTRA_PKG = "pkg";
	public static final String EXTRA_CLS = "cls";

	/**
	 * 主界面
	 * 
	 * @throws android.content.ActivityNotFoundException
	 */
	public static void openMusic(Context context) throws ActivityNotFoundException {
		Intent intent = new Intent();
		intent.setClassName(MUSIC_PKG, MUSIC_CLS);
		intent.setAction(MUSIC_ACTION_CLICK_ENTER);
		// NEW_TASK lets a non-Activity Context, such as a service, start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
