/*
 * Declares how callers fetch music lists: channel albums, album contents, top, recommended and
 * tag-based lists, and on-device tracks. Each request is answered through a callback rather than a
 * return value. GetChannelCallback and GetLocalMusicCallBack are generic over the item type, so
 * one callback shape can carry either album lists or track lists.
 */
package com.dorbevan.lanrovio.music.data.source;

import android.support.annotation.NonNull;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.HashMap;
import java.util.List;

public interface MusicDataSource {

    void getAllMusic(@NonNull LoadAllMusicCallback callback);


    void getChannelMusic(@NonNull int category, int pageIndex, int pageCount, @NonNull GetChannelCallback callback);


    void getCurrentAlbumContent(AlbumInfo info, @NonNull GetChannelCallback callback);


    void getNetEasyTopMusic(String ctype, int pageIndex, int pageCount, GetChannelCallback callback);


    void getNetEasyRecommendMusic(int pageIndex, int pageCount, GetChannelCallback callback);

    void getNetEasyRecommendContentMusic(long id, int pageIndex, int pageCount, GetChannelCallback callback);

    void getXmlyTabContent(AlbumInfo info, GetChannelCallback callback);


    void getAlbumTagContent(int categoryId, String[] albumTags, long[] albumIds, GetChannelCallback callback);


    void refreshMusic();


    void removeAllListener();

    void getLocalMusic(GetLocalMusicCallBack callBack);

    interface LoadAllMusicCallback {

        void onTasksLoaded(HashMap<String, List<MusicInfo>> tasks);

        void onDataNotAvailable();
    }

    /**
     * Unlike GetChannelCallback, the no-data case here is onMusicEmpty. MusicRepository also calls
     * it when the scan succeeds but keeps no tracks.
     */
    interface GetLocalMusicCallBack<T> {
        void onMusicLoaded(List<T> musicInfos);

        void onMusicEmpty();
    }

    interface GetChannelCallback<T> {

        void onMusicLoaded(List<T> musicInfos);

        void onDataNotAvailable();
    }

}
