/*
 * Sends music requests through NetworkRequestSender and hands the returned song lists to a
 * MusicCallbacks.DataCallback. Playlist fetches map a channel to two request parameters and may
 * defer the send through TaskScheduler. Search builds one query string from Keyword fields and may
 * chain a second album request. The NetEase top-list and recommendation methods forward songs, or
 * report an error when the list is empty. Favourite and blacklist calls only log their outcome.
 * The class holds no fields, so calls share no state and need no order.
 */
package com.dorbevan.aitelcomm.music.net;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.request.MusicAddBlacklistRequest;
import com.dorbevan.aitelcomm.music.net.request.MusicAddFavorlistRequest;
import com.dorbevan.aitelcomm.music.net.request.MusicPlaylistRequest;
import com.dorbevan.aitelcomm.music.net.request.NetEaseAlbumSearchRequest;
import com.dorbevan.aitelcomm.music.net.request.NetEaseRecommendContentRequest;
import com.dorbevan.aitelcomm.music.net.request.NetEaseRecommendListRequest;
import com.dorbevan.aitelcomm.music.net.request.NetEaseSearchRequest;
import com.dorbevan.aitelcomm.music.net.request.NetEaseTopListRequest;
import com.dorbevan.aitelcomm.music.net.response.MusicHttpResponse;
import com.dorbevan.aitelcomm.music.net.response.MusicLogResponseB;
import com.dorbevan.aitelcomm.music.net.response.MusicSearchResponse;
import com.dorbevan.aitelcomm.music.net.response.RecommendContentResponse;
import com.dorbevan.aitelcomm.music.net.response.RecommendListResponse;
import com.dorbevan.aitelcomm.music.net.response.SearchResponse;
import com.dorbevan.aitelcomm.music.net.response.TopListByNameResponse;
import com.dorbevan.aitelcomm.music.source.ChannelSource;

import java.util.TimerTask;

public class MusicHttpApi {
    public MusicHttpApi(Context mContext) {
    }

    /**
     * Maps the channel to the pair of values given to setParams, then sends now or after a delay.
     * For FM_MUSIC it calls reset() and returns without touching the callback, so the caller gets
     * neither onSuccess nor onError. Example: FM_FAVORATE gives setParams(4, 30) and a 3000 delay,
     * while an unlisted channel gives setParams(6, 10).
     */
    public void getPlayList(final String channel, final MusicCallbacks.DataCallback callback) {
        Logger.i("MusicHttpAPI", "getPlayList " + channel, LogLevel.RELEASE);

        // The constant is on the left of equals, so a null channel makes every comparison false
        // instead of throwing, and it ends in the default setParams(6, 10) branch.
        if (ChannelSource.FM_MUSIC.getSource().equals(channel)) {
            reset();
            return;
        }
        final MusicPlaylistRequest request = new MusicPlaylistRequest();
        int delayTime = 0;
        if (ChannelSource.FM_NEWS.getSource().equals(channel)) {
            request.setParams(2, 10);
        } else if (ChannelSource.FM_FUNNY.getSource().equals(channel)) {
            request.setParams(3, 10);
        } else if (ChannelSource.FM_FAVORATE.getSource().equals(channel)) {
            request.setParams(4, 30);
            // the favourites list is requested after a delay
            delayTime = 3000;
        } else if (ChannelSource.FM_TALKSHOW.getSource().equals(channel)) {
            request.setParams(7, 10);
        } else {
            request.setParams(6, 10);
        }
        // With no delay the request goes out on the calling thread. Otherwise the TimerTask
        // captures the already-configured request and callback, and the same send happens later
        // under the named scheduler task.
        if (delayTime == 0) {
            requestPlayList(channel, callback, request);
        } else {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    requestPlayList(channel, callback, request);
                }
            };
            TaskScheduler.getInstance().schedule(timerTask, "musichttpapi_delay_fav_request", delayTime);
        }
    }

    /**
     * Shared send path for getPlayList. The channel string is passed back on every error, so the
     * caller can tell which channel failed. A null response body is reported as error code -1
     * rather than as an empty success.
     */
    private void requestPlayList(final String channel, final MusicCallbacks.DataCallback callback, MusicPlaylistRequest request) {
        NetworkRequestSender.send(request, new ResultCallback<MusicHttpResponse>() {
            @Override
            public void onSuccess(MusicHttpResponse responseData, boolean isCachedResult) {
                Logger.d("ResponseHandler", "on success = " + responseData, LogLevel.RELEASE);
                if (responseData != null) {
                    callback.onSuccess(responseData.songs);
                } else {
                    callback.onError(-1, channel);
                }
            }

            @Override
            public void onError(int errCode) {
                Logger.d("ResponseHandler", "on failed = " + errCode, LogLevel.RELEASE);
                callback.onError(errCode, channel);
            }
        });
    }


    /**
     * Sends the request without reporting back: success and failure are only logged, so callers
     * cannot learn whether the favourite was stored.
     */
    public void addFavor(MusicInfo musicInfo) {
        Logger.d("MusicHttpAPI", "add favor favItem:" + musicInfo, LogLevel.RELEASE);
        MusicAddFavorlistRequest request = new MusicAddFavorlistRequest(musicInfo);
        NetworkRequestSender.send(request, new ResultCallback<MusicLogResponseB>() {
            @Override
            public void onSuccess(MusicLogResponseB responseData, boolean isCachedResult) {
                Logger.d("ResponseHandler", "on success = " + responseData, LogLevel.RELEASE);
            }

            @Override
            public void onError(int errCode) {
                Logger.d("ResponseHandler", "on failed = " + errCode, LogLevel.RELEASE);
            }
        });
    }

    /**
     * Sends the request without reporting back, like addFavor. The explicit toString() means a
     * null music throws here, before any request is built, whereas addFavor's string concatenation
     * would not.
     */
    public void addBlacklist(MusicInfo music) {
        Logger.d("MusicHttpAPI", "add black list = " + music.toString(), LogLevel.RELEASE);
        MusicAddBlacklistRequest request = new MusicAddBlacklistRequest(music);
        NetworkRequestSender.send(request, new ResultCallback<MusicSearchResponse>() {
            @Override
            public void onSuccess(final MusicSearchResponse responseData, boolean isCachedResult) {
                Logger.d("ResponseHandler", "on success = " + responseData, LogLevel.RELEASE);
            }

            @Override
            public void onError(int errCode) {
                Logger.d("ResponseHandler", "on failed = " + errCode, LogLevel.RELEASE);
            }
        });
    }

    public void reset() {
    }

    /**
     * size is 10 for an album and 1 otherwise. isSearch records only whether the plain keyword is
     * present, and result is true only when the keyword text and the artist are both empty.
     * Example: with only type "rock" set, param is "rock", size 1, isSearch false, isAlbum false,
     * result true.
     */
    public void searchMusic(Keyword keyword, final MusicCallbacks.DataCallback callback) {
        // keyword must be non-null, since toString() is called on it before any check.
        Logger.d("MusicHttpAPI", "search music =" + keyword.toString());
        int size =1;
        String param = "";
        boolean isAlbum = false;
        boolean result =false;
        boolean isSearch = !TextUtils.isEmpty(keyword.getKeyword());
        // an album searches by its name alone; otherwise the keyword parts are joined
        if(!TextUtils.isEmpty(keyword.getAlbum())){
            param = keyword.getAlbum();
            size = 10;
            isAlbum = true;
            result = false;
        }else {
            if(!TextUtils.isEmpty(keyword.getKeyword())){
                // Parts are concatenated with no separator. Keyword "jazz" plus language "english"
                // gives "jazzenglish".
                param += keyword.getKeyword();
                result = false;
            }else{
                result = true;
            }
            if(!TextUtils.isEmpty(keyword.getType())){
                param +=keyword.getType();
            }
            if(!TextUtils.isEmpty(keyword.getLanguage())){
                param +=keyword.getLanguage();
            }
            if(!TextUtils.isEmpty(keyword.getStyle())){
                param +=keyword.getStyle();
            }
            if(!TextUtils.isEmpty(keyword.getAge())){
                param +=keyword.getAge();
            }
            if(!TextUtils.isEmpty(keyword.getFile())){
                param +=keyword.getFile();
            }
            if(!TextUtils.isEmpty(keyword.getThemesong())){
                param +=keyword.getThemesong();
            }
            if(!TextUtils.isEmpty(keyword.getSex())){
                param +=keyword.getSex();
            }
        }

        // The artist is appended after both branches, so it also extends an album name. Album "A"
        // with artist "B" sends "AB" with size 10. A present artist always clears result.
        if(!TextUtils.isEmpty(keyword.getArtist())){
            param +=keyword.getArtist();
            result = false;
        }


        NetEaseSearchRequest request = new NetEaseSearchRequest(param, size,isSearch,isAlbum,result);
        NetworkRequestSender.send(request, new ResultCallback<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse responseData, boolean isCachedResult) {
                // songs is read before the singleResult check, so the first response must carry a
                // non-null songs list.
                Logger.d("ResponseHandler", "on success:" + responseData.songs.size(), LogLevel.RELEASE);
                // When the server flags a single result with a non-empty result string, a second
                // album request is sent with that string. Its songs, not the first response's,
                // reach the callback, so the caller gets exactly one callback either way.
                if(responseData.singleResult&&!TextUtils.isEmpty(responseData.result)) {
                    NetEaseAlbumSearchRequest albumRequest = new NetEaseAlbumSearchRequest(responseData.result);
                    NetworkRequestSender.send(albumRequest, new ResultCallback<SearchResponse>() {
                        @Override
                        public void onSuccess(final SearchResponse responseData, boolean isCachedResult) {
                            if(responseData.songs.size() != 0) {
                                Logger.d("ResponseHandler", "on success", LogLevel.RELEASE);
                                callback.onSuccess(responseData.songs);
                            } else {
                                // Every error path in searchMusic passes null as the second
                                // argument. getPlayList passes the channel and the NetEase list
                                // methods pass "", so the callback must accept null.
                                callback.onError(0,null);
                            }
                        }
                        @Override
                        public void onError(int errCode) {
                            Logger.d("ResponseHandler", "on failed = " + errCode, LogLevel.RELEASE);
                            callback.onError(errCode,null);
                        }
                    });
                }else{
                    // Without a single-result redirect, the first response's songs are delivered
                    // directly. An empty list is reported as error code 0 instead of an empty
                    // success.
                    if(responseData.songs.size() != 0) {
                        Logger.d("ResponseHandler", "on success", LogLevel.RELEASE);
                        callback.onSuccess(responseData.songs);
                    } else {
                        callback.onError(0,null);
                    }
                }
            }

            @Override
            public void onError(int errCode) {
                Logger.d("ResponseHandler", "on failed = " + errCode, LogLevel.RELEASE);
                callback.onError(errCode,null);
            }
        });
    }

    /**
     * Forwards keyword, offset and limit unchanged to the request. A non-empty song list goes to
     * onSuccess, and an empty one becomes onError(0, "").
     */
    public void getNetEaseTopList(String keyword, int offset, int limit, final MusicCallbacks.DataCallback callback) {
        NetEaseTopListRequest request = new NetEaseTopListRequest(keyword, offset, limit);
        NetworkRequestSender.send(request, new ResultCallback<TopListByNameResponse>() {
            @Override
            public void onSuccess(TopListByNameResponse responseData, boolean isCachedResult) {
                if(responseData.songs.size() != 0) {
                    Logger.d("getNetEasePlayList", responseData.songs.toString());
                    callback.onSuccess(responseData.songs);
                } else {
                    callback.onError(0,"");
                }
            }

            @Override
            public void onError(int errCode) {
                Logger.d("ResponseHandler", "getNetEaseList failed = " + errCode, LogLevel.RELEASE);
                callback.onError(errCode,"");
            }
        });
    }

    /**
     * Same shape as getNetEaseTopList but with no keyword. The request is built only from offset
     * and limit.
     */
    public void getNetEaseRecommendList(final int offset, final int limit, final MusicCallbacks.DataCallback callback) {
        NetEaseRecommendListRequest request = new NetEaseRecommendListRequest(offset, limit);
        NetworkRequestSender.send(request, new ResultCallback<RecommendListResponse>() {
            @Override
            public void onSuccess(RecommendListResponse responseData, boolean isCachedResult) {
                // The songs list is logged before the size check, so a response whose songs is
                // null fails here rather than reaching the callback.
                Logger.d("NetEasyRecommend", responseData.songs.toString());
                if(responseData.songs.size() != 0) {
                    callback.onSuccess(responseData.songs);
                } else {
                    callback.onError(0,"");
                }
            }
            @Override
            public void onError(int errCode) {
                Logger.d("ResponseHandler", "getNetEaseList failed = " + errCode, LogLevel.RELEASE);
                callback.onError(errCode,"");
            }
        });
    }

    /**
     * The id is passed with offset and limit to select which recommended list to page through. As
     * in the other NetEase methods, error code 0 with "" marks an empty page.
     */
    public void getNetEaseRecommendContent(long id, int offset, int limit, final MusicCallbacks.DataCallback callback) {
        NetEaseRecommendContentRequest request = new NetEaseRecommendContentRequest(id, offset ,limit);
        NetworkRequestSender.send(request, new ResultCallback<RecommendContentResponse>() {
            @Override
            public void onSuccess(RecommendContentResponse responseData, boolean isCachedResult) {
                if(responseData.songs.size() != 0) {
                    Logger.d("NetEasyRecommend", responseData.songs.toString());
                    callback.onSuccess(responseData.songs);
                } else {
                    callback.onError(0,"");
                }
            }
            @Override
            public void onError(int errCode) {
                Logger.d("ResponseHandler", "getNetEaseList failed = " + errCode, LogLevel.RELEASE);
                callback.onError(errCode,"");
            }
        });
    }
}
