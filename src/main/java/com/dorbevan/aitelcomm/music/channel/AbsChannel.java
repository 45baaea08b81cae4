package com.dorbevan.aitelcomm.music.channel;

import android.content.Context;

import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;

/**
 * Base for all music channels. Subclasses supply querying and playback; results come back through
 * the callbacks passed to each query.
 */
public abstract class AbsChannel {
    protected String channelName;
    protected Context context;
    protected String tag = "AbsChannel";

    public AbsChannel(String channelName) {
        this.channelName = channelName;
        // Every channel shares the application context, so it is never tied to an Activity
        // lifetime.
        context = AitelcommApplication.getApplication();
        // Runs before the subclass constructor body and field initializers, so subclass fields
        // still hold default values inside onCreate.
        onCreate();
    }

    public abstract void onCreate();

    /**
     * Does nothing here; a subclass must override it to keep the callback.
     */
    public void setCallback(final ResultCallback callback) {

    }

    public abstract void playMusic(MusicInfo musicInfo);

    public abstract void queryList(ResultCallback callback);

    public abstract void queryMusic(Keyword keyword, ResultCallback callback);
    public abstract void queryAlbumsByTags(int categoryId, String[] tagArr, long[] idArr
            , ResultCallback callback);

    public abstract void queryAlbumContent(AlbumInfo albumInfo, ResultCallback callback);
    public abstract void cancelQuery(Keyword keyword, ResultCallback callback);

    public abstract boolean isPlayable(MusicInfo musicInfo);

    public abstract void queryByText(String text,MusicQueryCallback callback);
    public abstract void queryByFlag(boolean flag,MusicQueryCallback callback);
    public abstract void queryByNameFlag(boolean flag,String flagArr,MusicQueryCallback callback);
    public abstract void queryPaged(boolean isVideo, String artist, int size, int page,MusicQueryCallback callback);
    public abstract void cancelPaged(boolean isVideo, String artist, int size, int page,MusicQueryCallback callback);
    public abstract void applyFlag(boolean flag,QPlayLoginCallback callback);
    public abstract void getApplication();
}
