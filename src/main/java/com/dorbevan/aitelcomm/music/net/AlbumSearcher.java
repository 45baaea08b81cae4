/*
 * Front for music searches that hands the work to the query classes: keyword album searches go
 * through an XmlyQueryApi2 instance, album track lists through a static XmlyQueryApi2 call, and
 * tag-based track searches through XmlyQueryApi. Album search results come back through
 * SearchCallbackAdapter, which logs them and forwards them to the caller's DataCallback, turning
 * errors into an empty success list.
 */
package com.dorbevan.aitelcomm.music.net;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryApi;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryApi2;
import com.dorbevan.aitelcomm.music.fm.MusicRequest;

import java.util.ArrayList;
import java.util.List;

public class AlbumSearcher {

    private static String TAG = "AlbumSearchAPI";
    private KaolaHttpApi albumRequester = null;

    private XmlyQueryApi2 xmlyAlbumSearcher = null;
    private SearchCallbackAdapter callbackAdapter;

    public AlbumSearcher() {
        albumRequester = new KaolaHttpApi();
        xmlyAlbumSearcher = new XmlyQueryApi2();
    }

    public void searchAlbums(Keyword keyword, MusicCallbacks.DataCallback dataCallback) {
        Logger.i(TAG, "searchAlbums, keyword:" + keyword, LogLevel.RELEASE);

        String key = keyword.getKeyword();
        // Each search replaces the stored adapter, so the field refers only to the adapter of the
        // most recent request; earlier requests keep their own adapter object.
        callbackAdapter = new SearchCallbackAdapter(dataCallback);
        xmlyAlbumSearcher.searchAlbumsByName(key, callbackAdapter);
    }

    public void searchAlbumMusics(AlbumInfo albumInfo, MusicCallbacks.DataCallback dataCallback) {
        Logger.i(TAG, "searchAlbumMusics albumInfo:" + albumInfo, LogLevel.RELEASE);

        XmlyQueryApi2.getTracksByAlbum(albumInfo, dataCallback);
    }

    public void searchTracks(int category, String[] tags, long[] excludeIds, MusicCallbacks.DataCallback dataCallback) {
        XmlyQueryApi.getTracksByAlbumTag(category, tags, excludeIds, dataCallback);
    }

    class SearchCallbackAdapter implements MusicRequest.ResultCallback {
        private String tag = "AlbumSearchAPI";
        public List<AlbumInfo> albumInfos = null;
        public MusicCallbacks.DataCallback callback;

        public SearchCallbackAdapter(MusicCallbacks.DataCallback dataCallback) {
            callback = dataCallback;
        }

        @Override
        public void onSuccess(List list) {
            // A null list is swapped for an empty one here so that its size can be logged; the
            // caller's callback still gets the list as received.
            if (list == null) {
                albumInfos = new ArrayList<AlbumInfo>();
            } else {
                albumInfos = list;
            }
            Logger.d(tag, "XMLYAlbumInfoCallBack onResult:" + albumInfos.size(), LogLevel.RELEASE);
            callback.onSuccess(list);
        }

        @Override
        public void onError(int erroCode, String errMsg) {
            // Errors are not passed on as errors: the caller sees onSuccess with an empty list,
            // and the code and message only reach the log.
            albumInfos = new ArrayList<AlbumInfo>();
            Logger.d(tag, "XMLYAlbumInfoCallBack onError:" + erroCode +" , errMsg:" + errMsg, LogLevel.RELEASE);
            callback.onSuccess((List) albumInfos);
        }
    }


}
