/*
 * Starts the launcher activity of a package, either the music package in QQ_MUSIC_PACKAGE or this
 * app itself, and checks whether that music package is installed. It also holds small helpers for
 * number and time text and for reading an asset as text.
 */
package com.dorbevan.aibase.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts QQ Music or brings this app back to the front, plus the small text helpers its users need.
 */
public class QQMusicLauncher {

    private static final String TAG = "QQMusicLauncher";
    private static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";

    public static void launch(Context context) {
        start(context, QQ_MUSIC_PACKAGE);
    }

    public static void bringToFront(Context context) {
        start(context, context.getPackageName());
    }

    private static void start(Context context, String packageName) {
        // Returns null when the package is missing or has no launcher activity; that case is only
        // logged.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.w(TAG, "no launcher activity in " + packageName);
            return;
        }
        // NEW_TASK allows a non-Activity context. REORDER_TO_FRONT brings a running instance of
        // that activity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static boolean isInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only case mapped to false.
            context.getPackageManager().getPackageInfo(QQ_MUSIC_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Nothing in the app blocks the launcher's users; always false. */
    public static boolean isBlocked() {
        return false;
    }

    /** Nothing in the app switches speed adjusting on; always false. */
    public static boolean isAdjustEnabled() {
        return false;
    }

    public static String formatNumber(int number) {
        // Plain decimal text with no grouping.
        return String.valueOf(number);
    }

    public static String formatTime(long time) {
        // Month-day and 24-hour time without a year, with a new formatter on each call.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** The asset's text (UTF-8). */
    public static String readAssetText(Context context, String fileName) throws IOException {
        // The stream is closed on every path, but an IOException, for example from a missing
        // asset, reaches the caller.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte characters whole when they straddle a
            // buffer boundary.
            return out.toString("UTF-8");
        }
    }
}
