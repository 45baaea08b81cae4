/*
 * Requests the talk show track list through XmlyQueryApi2.getTalkShowList and returns it to the
 * caller as MusicInfo items produced by XmlyMusicInfoConverter, reporting failures as code -1 with
 * the string code as the message. Apart from queryList, every query it declares is empty, and
 * XmlyChannel supplies the rest.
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

public class XmlyTalkshowChannel extends XmlyChannel {
    public XmlyTalkshowChannel() {
        // The channel name is fixed; AbsChannel stores it and then calls the empty onCreate from
        // XmlyChannel.
        super("XmlyTalkshowChannel");
    }

    @Override
    public void queryList(final ResultCallback callback) {
        XmlyQueryApi2.getTalkShowList(new XmlyQueryCallbacks.TrackListCallback() {
            @Override
            public void onSuccess(List<Track> trackList) {
                // Checking for null before size() keeps the log line from throwing when no list
                // comes back.
                Logger.d("XmlyTalkshowChannel", "onGetList, "
                        + (trackList == null ? "list is null" : (" size:" + trackList.size()))
                        , LogLevel.RELEASE);
                if (callback != null) {
                    // The list reaches the caller only when callback is not null; otherwise the
                    // result is dropped after logging.
                    callback.onSuccess(XmlyMusicInfoConverter.toMusicInfoList(trackList));
                }
            }

            @Override
            public void onError(String errCode) {
                Logger.d("XmlyTalkshowChannel", "onFail, errCode:" + errCode, LogLevel.RELEASE);
                if (callback != null) {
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

    /**
     * Login requests are ignored and callback is never called.
     */
    @Override
    public void applyFlag(boolean flag, QPlayLoginCallback callback) {

    }

}
