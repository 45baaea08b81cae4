/*
 * Declares the presenter and view pair for the traffic start page. The presenter takes the page
 * and voice actions: reverse geocoding, route triggering, home and company trips, map zoom and
 * mode, car direction, and music controls. The view shows the results. The view interface is tied
 * to this presenter type through AIVoiceBaseView, and several presenter methods, such as zoomMap,
 * setMapMode and updateMusicInfo, end in the matching view method.
 */
package com.dorbevan.lanrovio.traffic.presenter;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

public class TrafficInitContract {

    public interface ITrafficInitPresenter {

        void back();

        void show(NodeFragmentBundle nodeFragmentBundle);

        /**
         * 反地理编码查询（查询到地址后给view）
         */
        void startReverseGeocode(PoiInfo poiInfo);

        /**
         * 取消查询
         */
        void cancelSearch();

        /**
         * 触发路线规划
         */
        void triggerRoute(PoiInfo poiInfo, int source);

        /**
         * 规划路线
         */
        void routeSearch(PoiInfo poiInfo);

        /**
         * 获取家的地址
         */
        PoiInfo getHome();

        /**
         * 获取公司的地址
         */
        PoiInfo getCompany();
        void goHome();
        void goCompany();
        void showTraffic(PoiInfo poiInfo);

        /**
         * 缩放view
         */
        void zoomMap(boolean isZoomIn);

        /**
         * 设置地图模式，白天/黑夜
         */
        void setMapMode(int mode);

        void setCarDirection(int degree);

        void startSilenceAnimator();

        void updateMusicInfo(MusicInfo musicInfo, boolean isPlaying, boolean isExit);

        void requestMusicInfo();

        void switchPlayState();

        void nextSong();

        void resetMap();

        void updateMusicOnReady();
    }

    public interface ITrafficInitView extends AIVoiceBaseView<ITrafficInitPresenter> {

        void showInfo(PoiInfo poiInfo);
        /**
         * In the implementation, the flag is true only when the traffic info built from the place
         * is of the point or road kind.
         */
        void showTraffic(PoiInfo poiInfo, boolean isTribute);
        /**
         * Returns whether the zoom step took effect. The presenter speaks a success prompt on
         * true, and the max_zoom or min_zoom prompt on false.
         */
        boolean zoomMap(boolean isZoomIn);
        void reset2MapDefault();
        void setMapMode(int mode);
        void setCarDirection(int direction);
        void startSilenceAnimator();
        void updatePlayerInfo(MusicInfo musicInfo, boolean isPlaying, boolean isExit);
        void onMusicReady();
    }
}
