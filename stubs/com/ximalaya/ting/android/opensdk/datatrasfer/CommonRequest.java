// Stand-in for the Ximalaya open SDK (no registry serves it): the content service, which cannot be reached: every request ends in onError.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {
    private static final int ERROR_NO_SERVICE = -1;
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    /**
     * init, setAppkey and setDefaultPagesize ignore their arguments in this stub, unlike the SDK,
     * which keeps these settings for its requests.
     */
    public void init(Context context, String appSecret) {
    }

    public void setAppkey(String appKey) {
    }

    public void setDefaultPagesize(int pageSize) {
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        fail(callBack);
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callBack) {
        fail(callBack);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        fail(callBack);
    }

    public static void getHotTracks(Map<String, String> params, IDataCallBack<TrackHotList> callBack) {
        fail(callBack);
    }

    public static void getSchedules(Map<String, String> params, IDataCallBack<ScheduleList> callBack) {
        fail(callBack);
    }

    private static void fail(IDataCallBack<?> callBack) {
        HANDLER.post(() -> callBack.onError(ERROR_NO_SERVICE, "Ximalaya service unavailable"));
    }
}
