/*
 * Defines the base for music channels: each one is built with a name, picks up the application
 * context, and then gets an onCreate hook. Subclasses must supply list, music, album-by-tag,
 * album-content and album-search queries that answer through a ResultCallback. The rest
 * (IMusicDataCallback queries, MusicQueryCallback queries, playback, deletion, favoriting) do
 * nothing or return false by default. Callers reach release() through getApplication().
 */
package com.dorbevan.aitelcomm.music.channel;

import android.content.Context;

import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.content.IMusicContent.IMusicDataCallback;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;

public abstract class AbsChannel {
    protected String channelName;
    protected Context context;
    protected String tag = "AbsChannel";

    public AbsChannel(String channelName) {
        this.channelName = channelName;
        // The context comes from the application class, not from the caller.
        context = AitelcommApplication.getApplication();
        // onCreate runs inside this constructor, before a subclass's field initializers and
        // constructor body, so an override must not rely on subclass fields being set yet.
        onCreate();
    }

    public abstract void onCreate();

    public void setCallback(final ResultCallback callback) {

    }

    public void playMusic(MusicInfo musicInfo) {
    }

    public abstract void queryList(ResultCallback callback);

    public abstract void queryMusic(Keyword keyword, ResultCallback callback);
    public abstract void queryAlbumsByTags(int categoryId, String[] tagArr, long[] idArr
            , ResultCallback callback);

    public abstract void queryAlbumContent(AlbumInfo albumInfo, ResultCallback callback);
    public abstract void searchAlbumsByKeyword(Keyword keyword, ResultCallback callback);

    /**
     * The default answer is false, so a channel counts a track as playable only if it overrides
     * this.
     */
    public boolean isPlayable(MusicInfo musicInfo) {
        return false;
    }

    public void queryByText(String text,MusicQueryCallback callback) {
    }
    public void queryByFlag(boolean flag,MusicQueryCallback callback) {
    }
    public void queryByNameFlag(boolean flag,String flagArr,MusicQueryCallback callback) {
    }
    public void queryPaged(boolean isVideo, String artist, int size, int page,MusicQueryCallback callback) {
    }
    public void cancelPaged(boolean isVideo, String artist, int size, int page,MusicQueryCallback callback) {
    }
    public void applyFlag(boolean flag,QPlayLoginCallback callback) {
    }
    /**
     * Releases the channel when another one replaces it (FmMusicContent).
     */
    public void getApplication() {
        // A subclass that overrides this without calling super skips release(), as XmlyChannel
        // does.
        release();
    }

    public void release() {
    }

    public void deleteMusic(MusicInfo musicInfo) {
    }

    public boolean favoriteMusic(MusicInfo musicInfo) {
        return false;
    }

    public void init() {
    }

    public void getDefaultList(IMusicDataCallback callback) {
    }

    public void queryAlbum(long albumId, IMusicDataCallback callback) {
    }

    public void queryAlbum(Keyword keyword, IMusicDataCallback callback) {
    }

    public void queryAlbumContent(AlbumInfo albumInfo, IMusicDataCallback callback) {
    }

    public void queryAlbumTagContent(int categoryId, String[] tags, long[] albumIds, IMusicDataCallback callback) {
    }

    public void queryMusic(Keyword keyword, IMusicDataCallback callback) {
    }
}
