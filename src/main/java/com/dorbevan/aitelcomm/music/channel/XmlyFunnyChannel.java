/*
 * Fetches a list of Ximalaya tracks through XmlyQueryApi2.getFunnyList and hands it to the caller
 * as MusicInfo items built by XmlyMusicInfoConverter. Failures arrive as a string code, which is
 * passed on as the message with a numeric code of -1. All other queries declared in this channel
 * are empty and leave their callbacks uncalled.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyMusicInfoConverter;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryApi2;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryCallbacks;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class XmlyFunnyChannel extends XmlyChannel {
    public XmlyFunnyChannel() {
        super("XmlyFunnyChannel");
    }

    @Override
    public void queryList(final ResultCallback callback) {
        XmlyQueryApi2.getFunnyList(new XmlyQueryCallbacks.TrackListCallback() {
            @Override
            public void onSuccess(List<Track> trackList) {
                // The whole list is written to the log, not just its size as in the news and talk
                // show channels.
                Logger.i("XmlyFunnyChannel", "onGetList, list=" + trackList, LogLevel.RELEASE);
                if (callback != null) {
                    // Conversion happens only when a callback is present, so a null callback skips
                    // it.
                    callback.onSuccess(XmlyMusicInfoConverter.toMusicInfoList(trackList));
                }
            }

            @Override
            public void onError(String errCode) {
                Logger.i("XmlyFunnyChannel", "onFail, errCode=" + errCode, LogLevel.RELEASE);
                if (callback != null) {
                    // -1 is the fixed numeric code for every failure here; the string code itself
                    // travels as errMsg.
                    callback.onError(-1, errCode);
                }
            }
        });
    }

    @Override
    public void queryAlbumsByTags(int categoryId, String[] tagArr, long[] idArr,
            ResultCallback callback) {

    }

    @Override
    public void queryByText(String text, MusicQueryCallback callback) {

    }

    @Override
    public void queryByFlag(boolean flag, MusicQueryCallback callback) {

    }

    @Override
    public void queryByNameFlag(boolean flag, String flagArr, MusicQueryCallback callback) {

    }

    @Override
    public void queryPaged(boolean isVideo, String artist, int size, int page, MusicQueryCallback callback) {

    }

    @Override
    public void cancelPaged(boolean isVideo, String artist, int size, int page, MusicQueryCallback callback) {

    }

    @Override
    public void applyFlag(boolean flag, QPlayLoginCallback callback) {

    }

}
