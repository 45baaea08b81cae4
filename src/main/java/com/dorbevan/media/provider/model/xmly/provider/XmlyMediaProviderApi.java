/*
 * The contract for this media data source: each query runs asynchronously and reports its result
 * or an error code and message through the callback it is given. Paged queries take a page number
 * and page size, and the implementation decides whether to turn them into an offset.
 * uploadTrackLog takes no callback, so its outcome is never reported to the caller.
 */
package com.dorbevan.media.provider.model.xmly.provider;

import com.dorbevan.media.provider.base.bean.enums.MediaListSource;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.AlbumListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RadioListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.RankItemListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.ScheduleListCallback;
import com.dorbevan.media.provider.model.xmly.provider.request.callback.TrackListCallback;

public interface XmlyMediaProviderApi {


    /**
     * The implementation returns the constant 0.
     */
    int getSourceType();

    /**
     * 查询专辑列表
     */

    void getAlbumsByCateId(long cateId, String sortType, int page, int count, AlbumListCallback callback);


    /**
     * 查询专辑中的声音列表
     */

    void getAlbumTrack(MediaListSource mediaListSource, long albumId, int pageNumber, int pageSize, TrackListCallback callback);

    /**
     * 根据关键字搜索专辑
     */

    void searchAlbum(String keyWord, AlbumListCallback callback);


    /**
     * 查询本地电台
     */

    void getRadioByAreaCode(int areaCode, int pageNumber, int pageSize, RadioListCallback callback);


    /**
     * 获取电台节目列表
     */

    void getSchedulesByRadioId(long radioId, ScheduleListCallback callback);


    /**
     * 查询根据分类元数据查询的推荐专辑列表
     */
    void getAlbumsByMetaId(int metaId, String keyValue, String keyTagName, int page, int pageSize, AlbumListCallback callback);


    /**
     * 查询排行榜专辑列表
     */
    void getRankAlbumList(int rankId, int pageNumber, int pageSize, RankItemListCallback callback);


    /**
     * 查询猜你喜欢专辑列表
     */
    void getGuessLikeAlbum(int cityCode, int pageNumber, int pageSize, AlbumListCallback callback);


    /**
     * No callback: the log is cached and uploaded in the background, and failures are not reported
     * to the caller.
     */
    void uploadTrackLog(long trackId, int duration, int playedSecs, long startedAt);
}
