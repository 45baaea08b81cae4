/*
 * Adapts two Ximalaya queries of XmlyQueryAPI to this package's callback types. Each method passes
 * its arguments on unchanged. It also wraps the caller's callback in a listener that relays
 * success and failure to it one to one.
 */
package com.dorbevan.aitelcomm.music.channel.xmly;

import com.dorbevan.aitelcomm.music.channel.xmly.listener.XmlyQueryResultListener;
import com.dorbevan.aitelcomm.music.net.IMusicRemote;
import com.dorbevan.aitelcomm.music.net.MusicCallbacks;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * Ximalaya track queries answered through XmlyQueryCallbacks / MusicCallbacks; the queries are
 * XmlyQueryAPI's.
 */
public class XmlyQueryApi {

    /**
     * Tracks of the recommended news albums.
     */
    public static void getRecommendTracks(final XmlyQueryCallbacks.TrackListCallback callback) {
        // The news list is passed through as it is. A failure carries only the message text, with
        // no code.
        XmlyQueryAPI.getNewsList(new XmlyQueryResultListener() {
            @Override
            public void onGetList(List<Track> tracks) {
                callback.onSuccess(tracks);
            }

            @Override
            public void onFail(String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    public static void getTracksByAlbumTag(int categoryId, String[] albumTags, long[] albumIds,
                                            final MusicCallbacks.DataCallback callback) {
        // The list is handed over as a raw type, so its element type depends on what XmlyQueryAPI
        // returns. Error code and text pass on unchanged.
        XmlyQueryAPI.getTracksByAlbumTag(categoryId, albumTags, albumIds, new IMusicRemote.IDataCallback() {
            @Override
            public void onResult(List data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                callback.onError(errorCode, errorDesc);
            }
        });
    }
}
