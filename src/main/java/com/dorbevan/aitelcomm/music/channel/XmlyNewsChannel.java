/*
 * Loads recommended Ximalaya tracks with XmlyQueryApi.getRecommendTracks, converts them into
 * MusicInfo items with XmlyMusicInfoConverter and delivers them to the caller's ResultCallback. A
 * failure's string code is reported with a numeric code of -1. It uses XmlyQueryApi, while the
 * funny and talk show channels use XmlyQueryApi2. The tag query and all MusicQueryCallback and
 * login methods are empty.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyMusicInfoConverter;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryApi;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryCallbacks;
import com.dorbevan.aitelcomm.music.fm.MusicRequest.ResultCallback;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class XmlyNewsChannel extends XmlyChannel {
    public XmlyNewsChannel() {
        super("XmlyNewsChannel");
    }

    @Override
    public void queryList(final ResultCallback callback) {
        XmlyQueryApi.getRecommendTracks(new XmlyQueryCallbacks.TrackListCallback() {
            @Override
            public void onSuccess(List<Track> trackList) {
                // Logs only the size, or a marker when the list is null; a null list is still
                // handed to the converter.
                Logger.d("XmlyNewsChannel", "onGetList, "
                        + (trackList == null ? "list is null" : (" size:" + trackList.size()))
                        , LogLevel.RELEASE);
                if (callback != null) {
                    callback.onSuccess(XmlyMusicInfoConverter.toMusicInfoList(trackList));
                }
            }

            @Override
            public void onError(String errCode) {
                Logger.d("XmlyNewsChannel", "onFail, errCode:" + errCode, LogLevel.RELEASE);
                if (callback != null) {
                    // Every failure maps to -1 with errCode as the message, so callers cannot tell
                    // failures apart by number.
                    callback.onError(-1, errCode);
                }
            }
        });
    }

    /**
     * Empty, so a tag query on this channel never answers its callback.
     */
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
