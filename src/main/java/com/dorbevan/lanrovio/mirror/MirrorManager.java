/*
 * Singleton that turns app data (POI, route, call, music and navigation info) into HUD pages by
 * calling HudManager. The list, tip and page methods do nothing while the global FeatureSwitch
 * flag is off. Navigation state passed to sendNaviInfo is cached in fields, so that setPause,
 * checkNavi and sendMirrorScreenCapture can later redraw the normal or simple navi page from it.
 * Out-mirror mode makes sendNaviInfo, setMapRect and sendMainPage return early. Showing a POI list
 * sets a flag that stops sendNaviInfo from drawing until setNaviSuppressed clears it.
 */
package com.dorbevan.lanrovio.mirror;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.lanrovio.common.AppLogger;
import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.mirror.beans.HudNaviInfo;
import com.dorbevan.mirror.beans.PoiItem;
import com.dorbevan.mirror.beans.RouteItem;
import com.dorbevan.mirror.beans.TelItem;
import com.dorbevan.phone.bean.CallInfo;

import java.util.ArrayList;
import java.util.List;

public class MirrorManager {
    private static final String TAG = "MirrorManager";
    private static volatile MirrorManager instance;
    /**
     * Used only by setPause, so its removeCallbacksAndMessages drops earlier pause requests
     * without touching the checkNavi posts on delayHandler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Because this starts true and isNavi starts false, a pause toggle before any navigation
     * update draws no navi page.
     */
    private boolean arrived = true;
    /**
     * Written by sendNaviInfo and sendMirrorScreenCapture, and read when a delayed checkNavi runs.
     */
    private volatile boolean isNavi = false;
    /**
     * -1 means no route is selected; sendRouteList sets it and reset clears it.
     */
    private int selectedIndex = -1;
    private volatile boolean paused = false;
    private Rect mapRect = null;
    private NaviInfo naviInfo;
    private int naviType;
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    private boolean hudOutMirrorEnabled;
    /**
     * Set by sendPoiList and cleared only through setNaviSuppressed; while it is true,
     * sendNaviInfo still caches state but draws nothing.
     */
    private boolean naviSuppressed = false;

    private MirrorManager() {
    }

    /**
     * Applies the flag after 300 ms and then redraws from the cached navi state. A call made
     * within that window cancels the earlier one, so only the last value is applied.
     */
    public void setPause(final boolean paused) {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MirrorManager.this.paused = paused;
                sendNaviInfo(naviInfo, arrived, naviType, isNavi);
                Logger.debug(TAG, "setPause pause:" + MirrorManager.this.paused + ",mArrived:" + arrived);
            }
        }, 300);
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; after reset, the
     * next call builds a fresh one.
     */
    public static MirrorManager getInstance() {
        if (instance == null) {
            synchronized (MirrorManager.class) {
                if (instance == null) {
                    instance = new MirrorManager();
                }
            }
        }
        return instance;
    }

    public void openHudOutMirror(boolean enable) {
        hudOutMirrorEnabled = enable;
        Logger.debug(TAG, "openHudOutMirror enable:" + enable);
    }

    public void setNaviSuppressed(boolean naviSuppressed) {
        this.naviSuppressed = naviSuppressed;
    }

    public void sendPoiList(List<PoiInfo> list, int page, String message) {
        Logger.debug(TAG, "sendPoiListMSG ...");
        if (FeatureSwitch.enabled) {
            naviSuppressed = true;
            // The count is taken from the full list before the list is replaced by the page slice.
            // For example, ten POIs on page 2 send two items with a count of 3.
            int count = ListPager.pageCount(list, 4);
            list = ListPager.pageOf(list, page, 4);
            ArrayList<PoiItem> poiItems = new ArrayList<>();
            for (PoiInfo info : list) {
                poiItems.add(new PoiItem(info.getName()
                        , DistanceFormatter.format(info.getDistance())));
            }
            HudManager.getInstance().go2PoiListPage(poiItems, page, count, message);
        }
    }

    public int getSelectedIndex() {
        // Reports -1 while the switch is off, whatever selection is stored.
        return FeatureSwitch.enabled ? selectedIndex : -1;
    }

    public void sendRouteList(List<RouteInfo> data, int index, String distance, Rect highlight, int pos) {
        Logger.debug(TAG, "sendRouteListMSG ...");
        if (FeatureSwitch.enabled) {
            this.selectedIndex = index;
            int routeCount = data.size();
            ArrayList<RouteItem> routeItems = new ArrayList<>(routeCount);
            for (int i = 0; i < routeCount; i++) {
                // The first route gets the first label and every other route gets the second.
                routeItems.add(new RouteItem(i == 0 ? "推荐路线" : "常规路线"
                        , DistanceFormatter.format((float) data.get(i).getAllLength())
                        , DistanceFormatter.format(data.get(i).getAllTime())));
            }
            // All routes are sent as items, but the count passed to the HUD is capped at two; for
            // example, three routes send three items with a count of 2.
            if (routeCount > 2) {
                routeCount = 2;
            }
            HudManager.getInstance().go2RouteListPage(routeItems, index, routeCount, pos, highlight);
        }
    }

    public void sendPhoneList(List<CallInfo> list, int page, String message) {
        Logger.debug(TAG, "sendPhoneListMSG ...");
        if (FeatureSwitch.enabled) {
            // A null list makes pageOf return null and list.size() throw; the catch logs this
            // instead of letting it propagate.
            try {
                int count = ListPager.pageCount(list, 4);
                list = ListPager.pageOf(list, page, 4);
                ArrayList<TelItem> telsItems = new ArrayList<>(list.size());
                for (CallInfo item : list) {
                    telsItems.add(new TelItem(item.getName(), item.getNumber(), item.getLocation()));
                }
                HudManager.getInstance().showTelInfoList(telsItems, page, count);
            } catch (Exception e) {
                Logger.exception(TAG, e.getMessage(), e);
            }
        }
    }

    public void sendCalling(CallInfo info) {
        Logger.debug(TAG, "sendCallingMsg ...");
        if (FeatureSwitch.enabled) {
            if (info == null)
                return;
            HudManager.getInstance().showTelInfo(info.getName(), info.getNumber());
        }
    }

    public void sendPhoneTip(String message) {
        Logger.debug(TAG, "sendPhoneTipMSG ...");
        if (FeatureSwitch.enabled) {
            HudManager.getInstance().showTTS(message);
        }
    }

    public void sendShowMirrorTip(boolean show) {
        Logger.debug(TAG, "sendShowMirrorTip isShow:" + show);
        if (FeatureSwitch.enabled) {
        }
    }

    public void sendMusicList(List<MusicInfo> list, int page, String message) {
        Logger.debug(TAG, "sendMusicListMSG ...");
        if (FeatureSwitch.enabled) {
            int count = ListPager.pageCount(list, 4);
            list = ListPager.pageOf(list, page, 4);
            ArrayList<String> mediaItems = new ArrayList<>(list.size());
            for (MusicInfo item : list) {
                mediaItems.add(item.getSongName());
            }
            HudManager.getInstance().showMusicInfoList(mediaItems, page, count);
        }
    }

    public void sendAlbumList(List<AlbumInfo> list, int page, String message) {
        Logger.debug(TAG, "sendAlbumListMSG ...");
        if (FeatureSwitch.enabled) {
            int count = ListPager.pageCount(list, 4);
            list = ListPager.pageOf(list, page, 4);
            ArrayList<String> mediaItems = new ArrayList<>(list.size());
            for (AlbumInfo item : list) {
                mediaItems.add(item.getAlbumName());
            }
            // Album names reuse the HUD's music list page.
            HudManager.getInstance().showMusicInfoList(mediaItems, page, count);
        }
    }

    public void sendCloseVoiceTip() {
        Logger.debug(TAG, "sendCloseVoiceTipMSG ...");
        if (FeatureSwitch.enabled) {
            HudManager.getInstance().hideStatusBar();
        }
    }

    public void sendMainPage(boolean immediately) {
        Logger.debug(TAG, "sendMainPageMSG ...");
        if (!FeatureSwitch.enabled) {
            return;
        }
        if (hudOutMirrorEnabled) {
            return;
        }
        // Here immediately is passed as isNavi, so true marks navigation as active and shows the
        // simple navi page when navi info is cached, instead of the main page.
        if (immediately) {
            sendMirrorScreenCapture(false, immediately);
            return;
        }
        HudManager.getInstance().go2MainPage();
    }

    public void sendVoiceTip(String message) {
        Logger.debug(TAG, "sendVoiceTipMSG ..." + message);
        if (FeatureSwitch.enabled) {
            HudManager.getInstance().showTTS(message);
        }
    }

    public void sendStateVoiceTip(String message) {
        Logger.debug(TAG, "sendStateVoiceTipMSG ..." + message);
        if (FeatureSwitch.enabled) {
            HudManager.getInstance().hideStatusBar();
            HudManager.getInstance().showTTS(message);
        }
    }

    public void sendEditTip(String message) {
        Logger.debug(TAG, "sendEditTipMSG ...");
        if (FeatureSwitch.enabled) {
            HudManager.getInstance().showEditTip(message);
        }
    }

    public void checkNaviNow() {
        checkNavi(0);
    }

    /**
     * FeatureSwitch is checked only when posting, not when the runnable runs. At run time, active
     * navigation draws the normal page if not paused, or the simple page if paused and info is
     * cached; otherwise the main page is shown.
     */
    public void checkNavi(int delayMillis) {
        AppLogger.info(TAG, "checkNavi : mIsNavi = " + isNavi
                + ", mPaused = " + paused);
        if (!FeatureSwitch.enabled) {
            return;
        }
        // Posted on delayHandler so that setPause clearing mainHandler cannot cancel it.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNavi) {
                    AppLogger.info(TAG, "checkNavi 1");
                    HudNaviInfo hudNaviInfo = naviInfo == null ? null : toHudNaviInfo(naviInfo);
                    if (!paused) {
                        HudManager.getInstance().go2NormalNaviPage(hudNaviInfo, mapRect);
                    } else if (hudNaviInfo != null) {
                        HudManager.getInstance().go2SimpleNaviPage(hudNaviInfo);
                    }
                } else {
                    HudManager.getInstance().go2MainPage();
                }
            }
        }, delayMillis);
    }

    public void sendMirrorScreenCapture(boolean screenCapture, boolean isNavi) {
        Logger.debug(TAG, "sendMirrorScreenCapture ...");
        // Stored even when the switch is off, so a later checkNavi or setPause sees it.
        this.isNavi = isNavi;
        if (FeatureSwitch.enabled && isNavi) {
            // With screenCapture true, the normal page is drawn with the map rect unless paused,
            // in which case the simple page is drawn only if info is cached. With false, only the
            // simple page is drawn, and only if info is cached.
            if (screenCapture) {
                HudNaviInfo hudNaviInfo = naviInfo == null ? null : toHudNaviInfo(naviInfo);
                if (!paused) {
                    HudManager.getInstance().go2NormalNaviPage(hudNaviInfo, mapRect);
                } else if (hudNaviInfo != null) {
                    HudManager.getInstance().go2SimpleNaviPage(hudNaviInfo);
                }
            } else {
                HudNaviInfo hudNaviInfo = naviInfo == null ? null : toHudNaviInfo(naviInfo);
                if (hudNaviInfo != null) {
                    HudManager.getInstance().go2SimpleNaviPage(hudNaviInfo);
                }
            }
        }
        Logger.debug(TAG, "sendMirrorScreenCapture screenCapture:" + screenCapture + ",isNavi:" + isNavi);
    }

    public void sendVoiceASR(String message, String additionalPage) {
        Logger.debug(TAG, "sendVoiceASRMSG ...");
        if (FeatureSwitch.enabled) {
            HudManager.getInstance().showASR(message);
        }
    }

    /**
     * Out-mirror mode returns before anything is cached. Otherwise the state is cached before the
     * suppression check, so later redraws use the latest values.
     */
    public void sendNaviInfo(NaviInfo naviInfo, boolean arrived, int type, boolean isNavi) {
        if (hudOutMirrorEnabled) {
            return;
        }
        this.naviInfo = naviInfo;
        this.arrived = arrived;
        this.naviType = type;
        this.isNavi = isNavi;
        if (naviSuppressed) {
            return;
        }
        if (FeatureSwitch.enabled) {
            Logger.debug(TAG, "sendNaviInfoMSG ...");
            // Not arrived means screen capture: the normal or simple page is drawn and then
            // updated with the current info. Once arrived, only the simple page is drawn and the
            // update below is skipped.
            sendMirrorScreenCapture(!arrived, isNavi);
            if (arrived) {
                return;
            }
            try {
                Logger.debug(TAG, "sendNaviInfoMSG isPaused:" + paused
                        + ",mapRect:" + mapRect + ",naviInfo:" + naviInfo);
                if (naviInfo != null) {
                    HudManager.getInstance().updateNaviInfo(toHudNaviInfo(naviInfo), paused, mapRect);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "sendNaviInfoMSG fail. ex:" + e.toString());
            }

        }
    }

    public void setMapRect(Rect rect) {
        if (hudOutMirrorEnabled) {
            return;
        }
        // Null rects are ignored, so the last non-null rect stays in use.
        if (rect == null) {
            return;
        }
        mapRect = rect;
    }

    /**
     * Clears the selection and the cached info, then drops the singleton. Callers still holding
     * the old reference keep its other fields, while getInstance builds a new instance.
     */
    public void reset() {
        selectedIndex = -1;
        naviInfo = null;
        instance = null;
    }

    /**
     * Copies the navi fields one to one, except that the speed field takes the stored naviType, so
     * the result depends on the type from the last sendNaviInfo call.
     */
    private HudNaviInfo toHudNaviInfo(NaviInfo naviInfo) {
        HudNaviInfo hudNaviInfo = new HudNaviInfo();
        hudNaviInfo.setSpeed(naviType);
        hudNaviInfo.setCurStepRetainDistance(naviInfo.getCurStepRetainDistance());
        hudNaviInfo.setCurStepRetainTime(naviInfo.getCurStepRetainTime());
        hudNaviInfo.setIconType(naviInfo.getIconType());
        hudNaviInfo.setDirection(naviInfo.getCarDirection());
        hudNaviInfo.setCameraType(naviInfo.getCameraType());
        hudNaviInfo.setCameraDistance(naviInfo.getCameraDistance());
        hudNaviInfo.setPathRetainDistance(naviInfo.getPathRetainDistance());
        hudNaviInfo.setPathRetainTime(naviInfo.getPathRetainTime());
        hudNaviInfo.setLimitSpeed(naviInfo.getLimitSpeed());
        hudNaviInfo.setNextRoadName(naviInfo.getNextRoadName());
        return hudNaviInfo;
    }
}
