/*
 * Callback contract for a song query: the songs, an error code, and completion.
 */
package com.dorbevan.aitelcomm.callback.listener;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

public interface SongCallback {
    void onSongList(List<Data.Song> songs);

    void onError(int errCode);

    void onFinish();
}
