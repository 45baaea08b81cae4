/*
 * Declares a page contract as two nested interfaces, with no logic of its own. Presenter takes in
 * navigation events (route, location, lane, image, parallel road and parking updates), music
 * state, and user or voice commands. View2 extends VoiceView with Presenter as its type argument,
 * which ties each view to this Presenter type. View2 then adds display and state operations for
 * routes, lists, messages, media and voice feedback. Any behaviour, including the order of calls,
 * belongs to the implementing classes.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.graphics.Bitmap;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;

import java.util.List;

/**
 * 地图聚合页面契约
 */
public class IniContract {
    /**
     * The guide page's presenter: navigation events in, user and voice requests out.
     */
    public interface Presenter {
        void stopVoiceBroadcast();
        void onNaviExit();
        void readArguments(NodeFragmentBundle args);
        void openGuideFragment(NodeFragmentBundle bundle);
        void onRouteSelected(RouteInfo routeInfo);
        void onNaviInfoUpdate(NaviInfo naviInfo);
        void onLocationUpdate(AMapNaviLocation naviLocation);
        void notifyRouteFlag(boolean showRouteFlag);
        void showNaviTip(String text);
        void onPathsUpdated(NaviPath[] paths);
        void onInnerNaviInfoUpdated(InnerNaviInfo[] infoArr);
        void onNaviImageReady(boolean show, Bitmap bitmap);
        void onLaneDataUpdated(boolean isBackLane, int laneNum, int[] laneBackArr, int[] laneFrontArr);
        void onRouteInfoReady(RouteInfo routeInfo);
        void onNaviStarted();
        void zoomIn();
        void zoomOut();
        void setPlayingState(boolean isPlaying);
        void onStatusCodeChanged(int code);
        void onParkingListReceived(List<PoiInfo> poiList, boolean showCountdown);
        void onParkingFinished(int index);
        void onParkConfirm();
        void onParkCancel();
        void onParallelRoadStatusChanged(NaviParallelRoadStatusInfo parallelStatus);
        /**
         * The only Presenter member that returns a value; every other Presenter member is declared
         * void, so callers read state back only through this query.
         */
        NaviParallelRoadStatusInfo getParallelRoadStatus();
        void switchRouteStrategy(String command, String strategy, boolean supportNoExp);
        void showTrafficMode();
        void onMusicInfoChanged(MusicInfo music, boolean isPlaying, boolean isComplete);
        void onArrivedDestination();
        void requestMusic();
        void requestMusicPlayState();
        void requestNextSong();
        void showRemainDistance();
        void showRemainTime();
        void showDestination();
        void dismissDialogView();
        void registerWechatListener();
        void unregisterWechatListener();
    }

    /**
     * View2 is bound to Presenter through the VoiceView type argument. Of the members it declares
     * itself, only isRouteShowing and isVoiceActive return a value, and every other one is void.
     */
    public interface View2 extends VoiceView<Presenter> {

        void showIdle();

        void updateLocation(AMapNaviLocation location);

        void updateNaviInfo(NaviInfo naviInfo);

        void updateInnerNaviInfos(InnerNaviInfo[] extraNaviInfos);

        void updateParallelRoad(NaviParallelRoadStatusInfo parallelRoadStatusInfo);

        void showNaviPaths(NaviPath[] paths);

        void showRouteDetail(RouteInfo info);

        void showRoute(RouteInfo info);

        void showWeChatPrompt(WeChatIncomingMsgInfo info, int interval);

        void showWeChatMsg(WeChatIncomingMsgInfo info, int interval);
        void playMusic(MusicInfo musicInfo, boolean fromList, boolean isSearch);
        void setPlaying(boolean playing);

        void setLoading(boolean loading);

        void showPoiList(List<PoiInfo> poiInfos);

        void setSelectedIndex(int selected);

        void setProgress(int percent);

        void showTrafficBar(boolean showTrafficBar, int lengthSum, int[] lengths, int[] colors);

        void showImage(boolean isImage, byte[] data);
        void setBackground(boolean simple,Bitmap bitmap);

        boolean isRouteShowing();

        void showText(String text);

        void showMessage(int type,String message, boolean isAutoClose);

        void dismissDialog();

        void setStatus(int status);

        void isViewAttached();

        void detachView();

        boolean isVoiceActive();

        void hideLoading();

        void clearResult();

        void setMuted(boolean muted);

        void onViewDetached();

        void getView3();

        void showRerouting();

        void hideCard();

        void onVoiceEvent();


    }
}
