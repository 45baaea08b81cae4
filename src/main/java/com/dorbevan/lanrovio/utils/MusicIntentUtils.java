/*
 * Launches the music screen and its dialog activity in another package through explicit intents
 * that start in a new task. Both music-screen methods use the same action, and openMusicPageAt
 * also passes the page to show.
 */
package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MusicIntentUtils {

    /**
     * Kept only in source; it marks the page argument but does not limit its values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PAGE_INDEX{}

    public static void openMusicPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.music.MusicActivity");
        intent.setAction("music_click_enter");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMusicPageAt(Context context, @PAGE_INDEX int pageIndex) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.music.MusicActivity");
        // No range check: whatever int is passed reaches the activity under MUSIC_PAGE_INDEX.
        intent.putExtra("MUSIC_PAGE_INDEX", pageIndex);
        intent.setAction("music_click_enter");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMusicDialog(Context context, boolean isConfirm, boolean isCancel, boolean isFromMusicActivity) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.music.DialogActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Every flag is always written, true or false, so the dialog finds all three keys
        // whichever values are passed.
        if(isConfirm){
            bundle.putBoolean("isConfirm",true);
        }else {
            bundle.putBoolean("isConfirm",false);
        }
        if(isCancel){
            bundle.putBoolean("isCancel",true);
        }else {
            bundle.putBoolean("isCancel",false);
        }
        if(isFromMusicActivity){
            bundle.putBoolean("isFromMusicActivity",true);
        }else {
            bundle.putBoolean("isFromMusicActivity",false);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
