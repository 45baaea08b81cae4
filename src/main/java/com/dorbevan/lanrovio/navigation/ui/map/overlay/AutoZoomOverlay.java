/*
 * Drives the navigation map's zoom from turn-by-turn progress. Each navigation update asks
 * NaviUtils.isWithinRange whether the car is within range of the next manoeuvre, using the step's
 * remaining distance and a speed. It then works out a target zoom from the geometry of the current
 * route step and hands it to a single background timer, which moves the camera toward it in small
 * increments. The zoom state (currentZoom, zoomStep, stepCount) is shared between the caller's
 * thread and the timer thread and is guarded by the object's monitor. After release() the timer is
 * stopped and no new one is started.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import android.content.Context;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.navigation.route.NaviUtils;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明：
 * <p/>
 * 本类用于实现地图显示时的自动缩放逻辑
 */

public class AutoZoomOverlay {

    private AMap map;
    private Context context;

    /**
     * When false, timer ticks still advance currentZoom but the camera is never moved.
     */
    private boolean zoomEnabled;// 是否启用缩放
    private boolean useCarSpeed;// 为 true 时以固定速度 120 代替车速
    private NaviInfo naviInfo;// 导航信息对象
    /**
     * Set on entering the range and cleared on leaving it; while false, every update that is not a
     * transition starts a new animation toward a fresh target.
     */
    private boolean zoomedIn = false;// 是否上一次已执行过放大命令
    /**
     * Range result of the previous update, compared with the new one to detect transitions; it
     * starts false, so the first in-range update counts as entering.
     */
    private boolean lastZoomedIn;// 上一导航信息 是否处于放大区域
    /**
     * Also sets the timer period: 1000 / 20 = 50 ms, so one full zoom takes about one second.
     */
    private int zoomSteps = 20;// 完成一次缩放分解的步数
    private float zoomStep = 0;// 一次缩放，单步变化的比例
    private int stepCount = 0;// 步数累计
    /**
     * Tracked apart from the camera; animations start from this value, not from the camera's
     * actual level, so a level set on the map by other means is replaced on the next animated
     * step.
     */
    private float currentZoom = 17;// 当前的 缩放级别
    private float minZoom = 5;// 最小 缩放级别

    private float defaultZoom = 17;// 默认 缩放级别

    private float maxZoom = 20;// 最大 缩放级别

    private ScheduledThreadPoolExecutor executor;// 控制缩放的线程池

    private boolean released;// 本Overlay对象是否已被释放了

    public AutoZoomOverlay(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }


    /**
     * 说明：
     * <p/>
     * 设置是否启用缩放
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * 说明：
     * <p/>
     * 设置为 true 时以固定速度 120 代替车速
     */
    public void setUseCarSpeed(boolean useCarSpeed) {
        this.useCarSpeed = useCarSpeed;
    }

    /**
     * 说明：
     * 更新导航大数，计算自动 缩放状态
     */
    public void updateNaviInfo(NaviInfo naviInfo) {
        this.naviInfo = naviInfo;
        boolean isInZoomLimit = NaviUtils.isWithinRange(this.naviInfo.getCurStepRetainDistance(),
                !useCarSpeed ? naviInfo.getCarSpeed() : 120);

        // Only transitions act: entering the range zooms in, and leaving it just clears zoomedIn
        // without sending a target.
        boolean zoomIn = isInZoomLimit && !lastZoomedIn;//当前是否放大
        boolean zoomOut = !isInZoomLimit && lastZoomedIn;//当前是否缩小

        if (zoomIn) {
            float targetZoom = calculateTargetZoom();
            startZoomAnimation(targetZoom);
            zoomedIn = true;
            Logger.d("AutoZoomOverlay",
                    "zoom N -> Y " + targetZoom);

        } else if (zoomOut) {
            zoomedIn = false;
            Logger.d("AutoZoomOverlay",
                    "zoom Y -> N ");

        } else {
            // While not zoomed in, each update re-targets the zoom from the current position, so
            // the view keeps following the step geometry.
            if (!zoomedIn) {
                startZoomAnimation(calculateTargetZoom());
            }
        }
        lastZoomedIn = isInZoomLimit;
    }

    /**
     * 说明：
     * 开始执行缩放动画
     */
    private synchronized void startZoomAnimation(float targetZoom) {
        try {
            // A target of -1 means no new target: the step becomes 0, so the remaining ticks leave
            // the zoom where it is, and stepCount is not reset.
            if (targetZoom != -1) {
                if (targetZoom <= minZoom) {
                    targetZoom = minZoom;
                } else if (targetZoom >= maxZoom) {
                    targetZoom = maxZoom;
                }
                // For example, going from 17 to 15.5 gives (15.5 - 17) / 20 = -0.075 per tick, and
                // after 20 ticks of 50 ms currentZoom reaches 15.5 apart from float rounding.
                // Resetting stepCount restarts the count from whatever level the previous
                // animation had reached.
                zoomStep = (targetZoom - currentZoom) / (float) zoomSteps;
                stepCount = 0;
            } else {
                zoomStep = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // The timer is created once and kept. Later calls only change zoomStep and stepCount,
            // which it reads on its next tick.
            if (!released && executor == null) {
                executor = new ScheduledThreadPoolExecutor(1);
                executor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // Holds the same monitor as startZoomAnimation, so a tick never sees a new
                        // zoomStep together with an old stepCount.
                        synchronized (AutoZoomOverlay.this) {
                        try {
                            if (stepCount < zoomSteps) {
                                currentZoom = currentZoom + zoomStep;
                                if (zoomEnabled) {//开关开启状态，才会去 执行缩放工作
                                    // Truncates to four decimals, e.g. 16.92507 -> 169250 ->
                                    // 16.925, and skips moveCamera when the camera already shows
                                    // that level.
                                    float value2 = (int) (currentZoom * 10000) / 10000f;
                                    if (map != null && map.getCameraPosition().zoom != value2) {
                                        map.moveCamera(CameraUpdateFactory.zoomTo(value2));
                                    }
                                }
                            } else if (zoomedIn) {
                                if (map != null) {
                                    float value = map.getCameraPosition().zoom;
                                    if (zoomEnabled) {//开关开启状态，才会去 执行缩放工作
                                        float value2 = (int) (value * 10000) / 10000f;
                                        if (map != null && map.getCameraPosition().zoom != value2) {
                                            map.moveCamera(CameraUpdateFactory.zoomTo(value2));
                                        }
                                    }
                                }
                            }
                            // Keeps counting past zoomSteps, so ticks after an animation fall into
                            // the branch above until startZoomAnimation resets it.
                            stepCount++;
                        } catch (Throwable throwable) {
                        }
                        }
                    }
                }, 0, 1000 / zoomSteps, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private AMapNaviPath getNaviPath() {
        return AMapNavi.getInstance(context).getNaviPath();
    }

    /**
     * 说明：
     * 计算目标缩放级别
     * 算法：取当前点到当前导航段终点的范围，调用地图自带方法，计算缩放级别
     */
    private float calculateTargetZoom() {
        // -1 is the no-target value, which startZoomAnimation turns into a zero step.
        if (naviInfo == null) {
            return -1;
        }
        int stepRetainDistance = naviInfo.getCurStepRetainDistance();
        int currentIndex = naviInfo.getCurStep();
        int curLink = naviInfo.getCurLink();
        int curPoint = naviInfo.getCurPoint();

        if (currentIndex < 0 || curLink < 0) {
            return -1;
        }

        if (curPoint < 0) {
            return -1;
        }
        AMapNaviPath path = getNaviPath();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (0 <= currentIndex && currentIndex < path.getSteps().size())
        {

            List<AMapNaviLink> steps = path.getSteps().get(currentIndex).getLinks();
            if (curLink >= steps.size()) {
                return -1;
            }
            AMapNaviLink link = steps.get(curLink);
            int linkType = link.getLinkType();
            // These three link types skip the geometry and return the default level of 17.
            if (linkType == 6 || linkType == 3 || linkType == 8) {
                return defaultZoom;
            }

            // A remaining distance of 0 falls outside this range and is still calculated.
            if (stepRetainDistance > 0 && stepRetainDistance <= 350) {// 距路口 350 米以内不计算
                return -1;
            }
            //当前点切到最后点
            List<NaviLatLng> link1 = steps.get(curLink).getCoords();
            if (link1.size() <= curPoint) {
                return -1;
            }
            NaviLatLng coord = link1.get(curPoint);
            // The end point is the last coordinate of the last link of the current step.
            List<NaviLatLng> link2 = steps.get(steps.size() - 1).getCoords();
            NaviLatLng end = link2.get(link2.size() - 1);

            builder.include(new LatLng(coord.getLatitude(), coord.getLongitude()));
            builder.include(new LatLng(end.getLatitude(), end.getLongitude()));

            double subLat = end.getLatitude() - coord.getLatitude();
            double subLng = end.getLongitude() - coord.getLongitude();

            //需要的缩放级别
            builder.include(new LatLng(coord.getLatitude() - subLat * 0.5f, coord.getLongitude() -
                    subLng * 0.5f));
            LatLngBounds bounds = builder.build();
            // 35 is the padding on each of the four sides passed to the map's span calculation.
            Pair<Float, LatLng> results1 = map.calculateZoomToSpanLevel(35, 35,
                    35, 35, bounds.southwest, bounds.northeast);

            if (results1 != null) {
                float level = results1.first.floatValue();
                // The upper limit is applied later, by startZoomAnimation's clamp to maxZoom.
                if (level < 15.5f) {//最小锁定在15.5
                    return 15.5f;
                }
                return level;
            }
        }
        return -1;
    }

    public void release() {
        released = true;

        // With map null, a tick that still runs skips every camera move. Clearing executor while
        // released is set keeps startZoomAnimation from creating a new timer.
        this.map = null;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
