/*
 * Defines the contract between a navigation guidance screen and its presenter as two nested
 * interfaces with no implementation. Many presenter methods share name and parameters with view
 * methods, covering guidance info, traffic, map mode, overview, parallel roads, cross images and
 * lane info. Parking, music and route strategy have only related, not matching, counterparts.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.graphics.Bitmap;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.List;

/**
 * 概述: 引导页面合约类 <br/>
 */
public class NaviGuideContract {

    /**
     * Parameterising AIVoiceBaseView with INaviGuidePresenter fixes which presenter type this view
     * is paired with.
     */
    public interface INaviGuideView extends AIVoiceBaseView<INaviGuidePresenter> {

        /**
         * 底部面板控制事件回调
         * @param routeType 路线
         * @param layer 图层
         * @param zoomIn 地图支持放大
         */
        void onOptRoute(int routeType, String layer, boolean zoomIn);
        void onOptStart();
        void onMusicReady();

        void reset();

        //诱导模块
        void updateNaviExit(boolean isShow);
        void updateNaviInfo(NaviInfo info);
        void startGuide(RouteInfo routeInfo);
        void refreshNaviTraffic(RouteInfo routeInfo);
        void mapMode(int mode);
        void overviewMap();
        /**
         * The view's zoom methods return a boolean, whereas the presenter's zoomInMap and
         * zoomOutMap return void.
         */
        boolean zoomInMap();
        boolean zoomOutMap();
        void trafficEnable(boolean isShow);

        void setCountDownText(int seconds);

        void onVoiceDialogStart();

        //电台
        void updatePlayerInfo(MusicInfo music, boolean isPlaying, boolean isMusicReady);

        void hidePark();

        //平行路
        void showParallelRoad(int roadType);
        //根据鹰眼相关数据显示和刷新UI
        void showCross(boolean isShow, Bitmap bitmap);
        /**
         * Unlike showCross, which takes a Bitmap, these two take raw byte arrays, so an
         * implementation must interpret the byte layout itself.
         */
        void showModeCross(boolean isShow,byte[] xByte);
        void showLaneInfo(boolean isShow, byte[] extendedLane, byte[] laneBackgroundInfo);

        void showPark(List<PoiInfo> pois);

        //静默动画
        void startSilenceAnimator();
    }

    /**
     * The view's onOptRoute takes routeType, layer and zoomIn, while optRoute here takes only
     * zoomIn.
     */
    public interface INaviGuidePresenter {
        void show(NodeFragmentBundle bundle);

        /**
         * 底部面板控制事件回调
         */
        void optRoute(boolean zoomIn);
        void back();
        void stop();

        void requestMusicInfo();
        void updateMusicInfo(MusicInfo music, boolean isPlaying, boolean isMusicReady);
        void updateMusicOnReady();

        void switchPlayState();
        void nextSong();
        //诱导模块
        void updateNaviInfo(NaviInfo naviInfo);
        void refreshNaviTraffic(RouteInfo routeInfo);
        void startGuide(RouteInfo routeInfo);
        void trafficEnable(boolean isShow);
        void mapMode(int mapMode);
        void overviewMap();
        void zoomInMap();
        void zoomOutMap();
        void showNaviExitDialog();
        void queryDest();
        void queryRemainTime();
        void queryRemainDistance();

        //平行路
        void showParallelRoad(int roadType);
        /**
         * This is the only getter in the presenter, and it returns the parallel road in the same
         * int form that showParallelRoad takes.
         */
        int getParallelRoad();
        //根据鹰眼相关数据
        void showCross(boolean isShow, Bitmap bitmap);
        void showModeCross(boolean isShow,byte[] xByte);
        void showLaneInfo(boolean isShow, byte[] extendedLane, byte[] laneBackgroundInfo);

        //停车场
        void searchPark(String keyword);
        /**
         * Parking results arrive as a list with an isEnd flag. onParkSelect takes an int index,
         * and the view's showPark receives a POI list.
         */
        void onParkList(List<PoiInfo> parkList, boolean isEnd);
        void onParkSelect(int index);
        void onParkConfirm();
        void onParkCancel();

        //静默动画
        void startSilenceAnimator();

        /**
         * No view method in this contract takes the strategy or message strings.
         */
        void onRouteStrategy(String strategy, String message);
    }

}
