package com.dorbevan.lanrovio.music.callback.listener;

import android.support.annotation.NonNull;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.common.db.model.DeviceFirmware;

import java.util.List;

/**
 * 音乐数据来源接口定义
 */
public interface MusicApi {

    /**
     * Used both for the registered listener and for per-call listeners. Every failure arrives as
     * an error code plus a message.
     */
    interface LoadCallback {
        /**
         * 列表加载成功
         *
         * @param musics 音频列表
         */
        void onSuccess(List<MusicInfo> musics);

        /**
         * 列表加载失败
         */
        void onFailure(int errorCode, String msg);
    }

    interface DbListCallback {
        /**
         * 列表加载成功
         *
         * @param firmwares 数据列表
         */
        void onSuccess(List<DeviceFirmware> firmwares);

        /**
         * 列表加载失败
         */
        void onFailure(int errorCode, String msg);
    }

    /**
     * onSuccess passes the category back, so one registered callback can tell replies to different
     * category requests apart. Failures arrive through onError12.
     */
    interface SongCallback {
        /**
         * 歌曲回调
         *
         * @param category 歌曲类型
         * @param result   返回结果
         */
        void onSuccess(String category, List<MusicInfo> result);

        /**
         * 结果失败回调
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onError(int code, String msg);
    }

    /**
     * 注册音乐加载回调
     *
     * @param callback 回调接口
     */
    void getAidlRecommendFirstList(@NonNull LoadCallback callback);


    /**
     * 注册db回调
     *
     * @param callback 回调接口
     */
    void getRankList(@NonNull DbListCallback callback);


    /**
     * 注册拉取歌曲回调
     *
     * @param callback 回调接口
     */
    void getQPlayOnlineList(@NonNull SongCallback callback);


    /**
     * 刷新搜索
     *
     * @param keyword  要搜索的字符串
     * @param callback 结果监听
     */
    void getRadioList(String keyword, @NonNull LoadCallback callback);

    /**
     * 根据关键字搜索
     *
     * @param keyword  要搜索的字符串
     * @param callback 结果监听
     */
    void getSearchList(String keyword, @NonNull LoadCallback callback);

    /**
     * 根据关键字搜索
     *
     * @param keyword  要搜索的字符串
     * @param page     下一页
     * @param callback 结果监听
     */
    void getAidlSongList(String keyword, int page, @NonNull LoadCallback callback);

    /**
     * 按分类搜索歌曲
     *
     * @param category 分类
     * @param type     类型
     * @param page     下一页
     * @param callback 结果监听
     */
    void getBoardList(String category, int type, int page, @NonNull LoadCallback callback);

    /**
     * 刷新数据库列表
     *
     * @param callback 更新回调
     */
    void getOnlineList(@NonNull DbListCallback callback);
}
