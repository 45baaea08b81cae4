package com.dorbevan.lanrovio.music.callback.listener;

import android.support.annotation.NonNull;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

/**
 * 操作回调
 */
public interface MusicCallback {
    /**
     * 根据关键字加载音频
     *
     * @param keyword  查询内容关键字
     * @param callback 结果回调
     */
    void loadByKeyword(String keyword, @NonNull ListCallback callback);


    /**
     * 加载专辑
     *
     * @param album    专辑
     * @param callback 结果回调
     */
    void loadAlbum(AlbumInfo album, @NonNull ListCallback callback);

    /**
     * 搜索专辑
     *
     * @param category 分类
     * @param keyword  可选{关键字}
     * @param page     查询页数
     * @param pageNums 查询结果个数
     * @param sort     排序方式
     * @param callback 结果回调
     */
    void searchAlbums(@NonNull int category, String keyword, int page, int pageNums, int sort, @NonNull ListCallback callback);

    /**
     * 搜索歌曲
     *
     * @param category 分类id
     * @param keyword  可选{关键字}
     * @param page     查询页数
     * @param pageNums 查询结果个数
     * @param callback 结果回调
     */
    void searchSongs(@NonNull int category, String keyword, int page, int pageNums, @NonNull ListCallback callback);

    /**
     * 加载歌单
     *
     * @param uid      歌单id
     * @param sort     歌单排序方式
     * @param page     从第几页开始拉取数据
     * @param callback 结果回调
     */
    void loadPlaylist(String uid, int sort, int page, @NonNull ListCallback callback);


    /**
     * @param uid      歌单id
     * @param page     从第几页开始拉取数据
     * @param callback 结果回调
     */
    void loadPlaylistPage(@NonNull String uid, int page, @NonNull ListCallback callback);


    /**
     * @param uid      id
     * @param category 分类
     * @param page     从第几页开始拉取数据
     * @param callback 结果回调
     */
    void loadSong(long uid, String category, int page, @NonNull ListCallback callback);

    /**
     * @param album    专辑
     * @param callback 结果回调
     */
    void refreshAlbum(AlbumInfo album, ListCallback callback);

    /**
     * @param uid      歌单id
     * @param page     从第几页开始拉取数据
     * @param callback 结果回调
     */
    void refreshPlaylist(String uid, int page, @NonNull ListCallback callback);

    /**
     * 取消所有请求
     */
    void cancel();

    /**
     * 设置播放状态更新
     *
     * @param callback 回调
     */
    void setPlayStateCallback(@NonNull PlayStateCallback callback);

    /**
     * 设置搜索回调
     *
     * @param callback 回调
     */
    void setSearchCallback(@NonNull SearchCallback callback);

    /**
     * 设置结果回调
     *
     * @param callback 回调
     */
    void setResultCallback(ResultCallback callback);

    /**
     * 设置歌单回调
     *
     * @param callback 回调
     */
    void setPlaylistCallback(@NonNull PlaylistCallback callback);

    /**
     * 列表请求回调
     *
     * @param <T> 返回的集合元素类型
     */
    interface ListCallback<T> {
        /**
         * 开始加载
         */
        void onReset();

        /**
         * 列表加载完成
         *
         * @param musics 音频列表
         */
        void onLoaded(List<T> musics);
    }

    /**
     * Like ListCallback, but onResult also hands back the keyword, so the receiver can tell which
     * search a result list belongs to.
     */
    interface ResultCallback<T> {
        /**
         * 开始刷新
         */
        void onReset();

        /**
         * 列表加载完成
         *
         * @param result 搜索结果列表
         */
        void onResult(List<T> result,String keyword);
    }

    /**
     * Same shape as SearchCallback. It has its own setter, so play-state and search listeners are
     * registered separately.
     */
    interface PlayStateCallback {
        /**
         * 加载成功回调
         *
         * @param musics 音频列表
         */
        void onSuccess(List<MusicInfo> musics);

        /**
         * 加载失败回调
         *
         * @param errorCode 错误码
         * @param msg       错误信息
         */
        void onError(int errorCode, String msg);
    }

    interface SearchCallback {
        /**
         * 加载成功回调
         *
         * @param musics 音频列表
         */
        void onSuccess(List<MusicInfo> musics);

        /**
         * 加载失败回调
         *
         * @param errorCode 错误码
         * @param msg       错误信息
         */
        void onError(int errorCode, String msg);
    }

    /**
     * Listener set through setPlaylistCallback. Implementers must use these method names exactly
     * as written.
     */
    interface PlaylistCallback {
        void onMusicLoaded(List<MusicInfo> musics);

        void onError(int errorCode, String msg);

    }

    /**
     * Result of a load by name or album: the list, or onEmpty when there is nothing.
     */
    interface LoadCallback<T> extends ListCallback<T> {
        void onEmpty();

        default void onReset() {
            onEmpty();
        }
    }
}
