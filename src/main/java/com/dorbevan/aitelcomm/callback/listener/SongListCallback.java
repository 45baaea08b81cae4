/*
 * Callback for song results delivered as an ArrayList, plus progress updates.
 */
package com.dorbevan.aitelcomm.callback.listener;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;

public interface SongListCallback {
    void onSongs(ArrayList<Data.Song> songs);

    void onProgress(int progress);
}
