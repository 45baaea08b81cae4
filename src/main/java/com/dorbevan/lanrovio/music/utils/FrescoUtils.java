/*
 * Static helpers that set a drawee view's image from a URL string parsed into a Uri, and store a
 * caller-supplied tag on that view.
 */
package com.dorbevan.lanrovio.music.utils;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtils {
    /**
     * 加载在线音乐的图片，并将图片加上tag
     */

    public static void loadMusicImage(Object videoId, String url, SimpleDraweeView draweeView) {
        draweeView.setImageURI(Uri.parse(url));
           draweeView.setTag(videoId);}
    /**
     * Does the same two steps as loadMusicImage; only the parameter name differs.
     */
    public static void loadMoreMusicImage(Object tag, String url, SimpleDraweeView draweeView) {
        draweeView.setImageURI(Uri.parse(url));
        draweeView.setTag(tag);
    }
}
