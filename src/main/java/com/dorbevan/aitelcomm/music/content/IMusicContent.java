/*
 * Declares what a music content provider must offer: choosing a channel for a content source, then
 * fetching default lists, track searches, album searches, album lists by channel or tag, and an
 * album's tracks. Most queries answer asynchronously through IMusicDataCallback, where onResult
 * carries a list and onError carries an integer code and a message. The ranking and curated-list
 * queries report to IMusicQueryCallback instead.
 */
package com.dorbevan.aitelcomm.music.content;

import com.dorbevan.aitelcomm.music.IMusicQueryCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.channel.AbsChannel;
import com.dorbevan.aitelcomm.music.source.ContentSource;

import java.util.List;

public interface IMusicContent {
    /**
     * T is the element type of the delivered list; the methods below take the callback raw, so the
     * element type is not checked at compile time.
     */
    interface IMusicDataCallback<T> {
        void onResult(List<T> albumList);

        void onError(int errCode, String errMsg);
    }

    /**
     * 设置频道
     *
     * @param channel 频道url
     * @param source  电台源
     */
    void setChannel(String channel, ContentSource source);

    /**
     * 获取频道
     */
    AbsChannel getChannel();

    /**
     * 获取主页面的默认排行列表歌曲
     */
    void getDefaultList(IMusicDataCallback callback);

    /**
     * 查询歌曲
     */
    void queryMusic(Keyword keyword, IMusicDataCallback callback);


    /**
     * 查询网易排行榜类型
     *
     * @param listType 榜单类目
     */

    void queryNetEasyTopMusic(String listType, int offset, int counts, IMusicQueryCallback callback);


    /**
     * 查询网易精品歌单列表-歌单
     */

    void queryNetRecommendContentMusic(long contentId, int lastItemId, int pageNumber, IMusicQueryCallback callback);


    /**
     * 查询网易精品歌单列表-排行榜
     */
    void queryNetRecommendTopMusic(int lastItemId, int pageNumber, IMusicQueryCallback callback);


    /**
     * 查询专辑信息
     */
    void queryAlbum(Keyword keyword, IMusicDataCallback callback);


    /**
     * 查询专辑列表
     */
    void queryAlbum(long channelId, int timeOut, int last, IMusicDataCallback callback);

    /**
     * 查询专辑列表
     */
    void queryAlbumTagContent(int categoryId, String[] tags, long[] excludeAlbums, IMusicDataCallback callback);


    /**
     * 查询专辑内容
     */
    void queryAlbumContent(final AlbumInfo album, IMusicDataCallback callback);
}
