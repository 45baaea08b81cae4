/*
 * Declares the query, load, refresh and playback-report operations a music content provider
 * implements. Results are delivered through callbacks rather than return values. Two callback
 * types are used: the nested ResultCallback, which receives a list or an error code and message,
 * and MusicQueryCallback. Several loads come in pairs that take the same arguments and differ only
 * in which callback receives the results.
 */
package com.dorbevan.aitelcomm.music.fm;

import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.channel.AbsChannel;
import com.dorbevan.aitelcomm.music.source.ContentSource;

import java.util.List;

public interface MusicRequest {

    void playAlbum(AlbumInfo albumInfo, final ResultCallback callback);

    void searchByKeyword(Keyword keyword, final ResultCallback callback);

    /**
     * Paired with loadSearchPage below, which takes the same keyword, page and pageSize but
     * reports to a MusicQueryCallback instead of a ResultCallback.
     */
    void loadSearchResults(final String keyword, final int page, final int pageSize, final ResultCallback callback);

    void loadSearchPage(final String keyword, final int page, final int pageSize, final MusicQueryCallback callback);

    void loadAll(final ResultCallback callback);

    void loadRecommendations(final String keyword, final int page, final ResultCallback callback);

    /**
     * Takes no callback, so the caller gets no outcome from the report.
     */
    void reportPlayback(final String trackName, final long trackId, final int playStatus, final long loadDuration, final long duration);

    void loadByContentSource(String type, ContentSource contentSource);

    void loadByName(String albumName, MusicQueryCallback callback);

    AbsChannel getChannelCallback();

    /**
     * Same pairing as the search loads: loadAlbumTracksPage takes identical arguments with a
     * MusicQueryCallback.
     */
    void loadAlbumTracks(final long albumId, final int page, final int pageSize, final ResultCallback callback);

    void loadAlbumTracksPage(final long albumId, final int page, final int pageSize, final MusicQueryCallback callback);

    void searchAlbums(final int type, final String keyword, final int page, final int pageSize, final int pauseState, final ResultCallback callback);

    void searchKeywords(final int type, final String keyword, final int page, final int pageSize, final ResultCallback callback);

    void setAutoPlay(boolean pause, MusicQueryCallback callback);

    void loadAlbumsByArtist(long artistId, String artistName, int pauseState, ResultCallback callback);

    void notifyState(boolean bQPlayLoginSucceed, QPlayLoginCallback callback);

    void loadFiltered(boolean onlyFree, String tag, int type, int pageNumber, MusicQueryCallback callback);

    void loadByNameAndTag(String type, String featured, ResultCallback callback);

    void loadChannels(int page, int count, MusicQueryCallback callback);

    void loadByFlag(boolean tag, String type, MusicQueryCallback callback);

    void loadPlaylists(int type, final String[] tagcommon, final long[] common, final ResultCallback callback);

    void cancelPending(ResultCallback callback);

    void refreshByKeyword(Keyword keyword, final ResultCallback callback);

    void refresh(ResultCallback callback);

    void refreshByName(String albumName, int state, final ResultCallback callback);

    void refreshFiltered(boolean forceRefresh, String tag, int type, int pageNumber, MusicQueryCallback callback);

    /**
     * Generic over the item type, but the methods above take it raw. The element type of the list
     * passed to onSuccess is therefore set by each implementation, not by these signatures.
     */
    public interface ResultCallback<T> {
        void onSuccess(final List<T> fmInfoList);

        void onError(final int code, final String msg);
    }
}
