/*
 * Sits between AbsChannel and the Ximalaya channels, giving them empty playback, album search and
 * onCreate, a fixed false for isPlayable, and log-only album content and music queries that never
 * call their callbacks. Subclasses therefore only need to supply queryList and queryAlbumsByTags.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;

public abstract class XmlyChannel extends AbsChannel {
    /**
     * Starts at 1 and is visible to subclasses.
     */
    protected int page = 1;

    public XmlyChannel(String channelName) {
        super(channelName);
    }

    @Override
    public void playMusic(MusicInfo musicInfo) {
    }

    @Override
    public void queryAlbumContent(AlbumInfo albumInfo, ResultCallback callback) {
        Logger.d("XmlyChannel", "queryAlbumContent, albumInfo:" + albumInfo
                + " ,callback:" + callback, LogLevel.RELEASE);
    }

    @Override
    public void queryMusic(Keyword keyword, ResultCallback callback) {
        Logger.d("XmlyChannel", "queryMusic, keyword:" + keyword
                + " ,callback:" + callback, LogLevel.RELEASE);
    }

    @Override
    public void searchAlbumsByKeyword(Keyword keyword, ResultCallback callback) {
    }

    @Override
    public boolean isPlayable(MusicInfo musicInfo) {
        return false;
    }

    @Override
    public void onCreate() {

    }

    /**
     * This override replaces the base version, so only a log line is written and release() is not
     * called.
     */
    @Override
    public void getApplication() {
        Logger.i("XmlyChannel", "release", LogLevel.RELEASE);
    }

}
