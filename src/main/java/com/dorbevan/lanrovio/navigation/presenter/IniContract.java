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
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;

import java.util.List;

/**
 * 地图聚合页面契约
 */
public class IniContract {
    public interface Presenter {

    }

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


    }
}
