package com.dorbevan.aitelcomm.music.proxy;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Per-track keys: the key under which a track's last play position is stored, and the file the
 * media proxy caches the track in.
 */
public class PlaybackPositions {

    public static String getPositionKey(Context context, String url) {
        return md5(url);
    }

    public static String getCacheFilePath(Context context, String url) {
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        return new File(dir, md5(url)).getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }
}
