/*
 * Draws a route on an AMap as start, end and moving markers plus a list of polyline segments, and
 * animates those segments being revealed from the first to the last. init stores the endpoints,
 * point count and styling flags, and addToMap places the markers for whichever bitmaps are set.
 * startAnim makes every segment in polylineList transparent, then a timer task sets a growing
 * point prefix on one segment per tick and moves the moving marker along. The timer task and
 * removeFromMap lock the same monitor, so a tick never interleaves with teardown. Once every
 * segment is covered, the task hides the moving marker, posts AnimListener.onFinish through a
 * handler and cancels itself.
 */
package com.dorbevan.lanrovio.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.AITimer;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.map.bean.PolylineBean;
import com.dorbevan.lanrovio.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 路线覆盖物(Marker, 起点remarker, 道路)
 */
public abstract class IRouteOverLay {
    protected static final int PADDING = 35;
    private final static String TAG = "IRouteOverLay";
    /**
     * 是否加载图片
     */
    private boolean useTexture = false;
    /**
     * 是否不选择路线
     */
    private boolean mUnSelectPath = false;
    /**
     * 线条宽
     */
    public float mWidth = 8f;

    /**
     * A single polyline that removeFromMap hides and removes; the segment lines are held in
     * polylineList.
     */
    private Polyline mPolyline;
    /**
     * The running reveal task. startAnim cancels any earlier task before creating a new one, and
     * forceFinishAnim cancels it and drops it, so at most one task drives the segments.
     */
    private SplitRunnable mSplitRunnable;
    /**
     * 点个数
     */
    private int pointCounts;
    /**
     * 地图上下文
     */
    protected Context mContext;
    /* 地图组件 */
    protected AMap aMap;
    /**
     * 起点marker
     */
    protected Marker startMarker;

    /**
     * 运动marker
     */
    protected Marker moveMarker;

    /**
     * 路径节点marker
     */
    private List<Marker> wayMarker;

    /**
     * 终点marker
     */
    protected Marker endMarker;
    /**
     * 起点bitmap
     */
    Bitmap startBitmap;

    /**
     * 途经bitmap
     */
    Bitmap wayBitmap;

    /**
     * 终点bitmap
     */
    Bitmap endBitmap;

    /**
     * 移动bitmap
     */
    Bitmap moveBitmap;

    /**
     * 起点，终点坐标
     */
    private AILonlat startLatLng, endLatLng;

    /**
     * 动画监听
     */
    private AnimListener animListener;

    /**
     * Route segments in drawing order. The animation reveals them in list order, the colorWay
     * methods recolour each one, and colorWayClear empties each segment's points and then this
     * list.
     */
    protected List<PolylineBean> polylineList = new ArrayList<PolylineBean>();
    /**
     * Hidden by addToMap and removed by removeFromMap.
     */
    protected NavigateArrow naviArrow = null;

    protected final int ZINDEX_0 = 0;
    protected final int ZINDEX_1 = 1;
    protected final int ZINDEX_2 = 2;


    protected int width = 0;
    protected int height = 0;
    /**
     * Chooses the colouring used on each animation tick: each segment's traffic-status colour when
     * true, the single follow colour when false.
     */
    protected boolean isTrafficLine = false;

    /**
     * Applied to every segment whenever it is recoloured and on each animation tick.
     */
    protected float zIndex = 0;
    protected boolean isEnd = false;

    /**
     * Reveal duration in milliseconds. With the default -1 the step count in startAnim comes out
     * negative, so the task keeps its minimum of four points per tick.
     */
    protected int animMilliseconds = -1;

    protected int boundsPaddingLeft = 0;
    protected int boundsPaddingRight = 0;
    protected int boundsPaddingTop = 0;
    protected int boundsPaddingBottom = 0;

    /**
     * Animation ticks per second. startAnim schedules the task every JUMP_PER_SECOND * 40 = 200
     * ms, which gives five ticks a second.
     */
    private final int JUMP_PER_SECOND = 5;

    protected final int MAX_LENGTH = 100000;


    public abstract void showTrafficLine(boolean animated, boolean cache);

    public abstract void zoomToSpan();

    /**
     * 主线程的handler
     */
    private Handler mMainHandler = new Handler(new Handler.Callback() {
        // The callback handles no messages. The handler is only used to post Runnables, which run
        // on the looper of the thread that constructed the overlay.
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Takes the AMap from the map view once; all markers and lines are added to that map.
     */
    public IRouteOverLay(MapView mapView, Context context) {
        aMap = mapView.getMap();
        mContext = context;
    }

    protected void init(AILonlat start, AILonlat end, int size, List<AILonlat> otherList) {
        init(start, end, size, otherList, false);
    }

    /**
     * Stores the endpoints and the total point count, and reads the line width in pixels from
     * resources. bViaPoints makes selectRouteStyle use textures instead of solid colours.
     * mUnSelectPath keeps whatever value it already had.
     */
    protected void init(AILonlat start, AILonlat end, int size, List<AILonlat> otherList, boolean bViaPoints) {
        this.pointCounts = size;
        this.startLatLng = start;
        this.endLatLng = end;
        this.useTexture = bViaPoints;
        mWidth = mContext.getResources().getDimension(R.dimen.map_line_width);
    }

    /**
     * Does the same as the five-argument init, and also sets whether every segment is styled as
     * unselected.
     */
    protected void init(AILonlat start, AILonlat end, int size, List<AILonlat> via,
                        boolean bViaPoints, boolean bUnSelectPath) {
        this.pointCounts = size;
        this.startLatLng = start;
        this.endLatLng = end;
        this.useTexture = bViaPoints;
        this.mUnSelectPath = bUnSelectPath;
        this.mWidth = mContext.getResources().getDimension(R.dimen.map_line_width);
    }

    public void setAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    /**
     * Hand-off of segment prefixes: each tick adds one entry and drains the queue within the same
     * call.
     */
    private ConcurrentLinkedQueue<AnimPolyLineBean> animPolyLineLinkedQueue = new ConcurrentLinkedQueue<AnimPolyLineBean>();

    /**
     * Pairs a segment's polyline and traffic status with the point prefix to apply to it on the
     * current tick.
     */
    private class AnimPolyLineBean {
        Polyline polyline;
        TrafficStatus.Status trafficStatus;
        List<LatLng> list;

        public AnimPolyLineBean(Polyline polyline, TrafficStatus.Status trafficStatus, List<LatLng> list) {
            this.polyline = polyline;
            this.trafficStatus = trafficStatus;
            this.list = list;
        }
    }

    /**
     * 添加路线覆盖物
     */
    public void addToMap() {
        // Returns before drawing anything when there is no map, the width is zero or there are no
        // points. Any Throwable is printed rather than passed to the caller.
        try {
            if (aMap == null || mWidth == 0) {
                return;
            }
            if (naviArrow != null) {
                naviArrow.setVisible(false);
            }

            if (pointCounts == 0) {
                return;
            }
            LatLng startLatLngPoint = null;
            LatLng endLatLngPoint = null;
            // Endpoints are converted only when both are set; otherwise both LatLng points stay
            // null.
            if (startLatLng != null && endLatLng != null) {
                startLatLngPoint = new LatLng(startLatLng.getLat(), startLatLng.getLon());
                endLatLngPoint = new LatLng(endLatLng.getLat(), endLatLng.getLon());
            }

            // Removes the existing waypoint markers from the map without clearing the list itself.
            if (wayMarker != null && wayMarker.size() > 0) {
                for (int i = 0; i < wayMarker.size(); i++) {
                    Marker marker = wayMarker.get(i);
                    if (marker != null) {
                        marker.remove();
                    }
                }
            }


            // A marker is added only for each bitmap that has been set, so calling a setter after
            // addToMap has no effect until addToMap runs again.
            if (startBitmap != null) {
                startMarker = aMap.addMarker(new MarkerOptions().position(startLatLngPoint)
                        .icon(BitmapDescriptorFactory.fromBitmap(startBitmap)));
            }

            // The moving marker starts on the end point, centred by the 0.5, 0.5 anchor; animation
            // ticks then move it.
            if (moveBitmap != null) {
                moveMarker = aMap.addMarker(new MarkerOptions().position(endLatLngPoint)
                        .icon(BitmapDescriptorFactory.fromBitmap(moveBitmap)).anchor(0.5f, 0.5f));
            }

            if (endBitmap != null) {
                endMarker = aMap.addMarker(new MarkerOptions().position(endLatLngPoint)
                        .icon(BitmapDescriptorFactory.fromBitmap(endBitmap)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置起点的bitmap
     */
    public void setStartPointBitmap(Bitmap bmp) {
        this.startBitmap = bmp;
    }

    /**
     * 设置途经点的bitmap
     */
    public void setWayPointBitmap(Bitmap bmp) {
        this.wayBitmap = bmp;
    }

    /**
     * 设置终点的bitmap
     */
    public void setEndPointBitmap(Bitmap bmp) {
        this.endBitmap = bmp;
    }

    /**
     * 设置运动点的bitmap
     */
    public void setMovePointBitmap(Bitmap bmp) {
        this.moveBitmap = bmp;
    }

    /**
     * 清除覆盖物
     */
    public synchronized void removeFromMap() {
        // Clearing the listener first means an onFinish that is already posted finds it null and
        // does nothing. Cancelling the task stops any further ticks.
        try {
            animListener = null;
            forceFinishAnim();
            if (mPolyline != null) {
                mPolyline.setVisible(false);
                mPolyline.remove();
                mPolyline = null;
            }

            if (startMarker != null) {
                startMarker.setVisible(false);
                startMarker.remove();
                startMarker.destroy();
                startMarker = null;
            }

            if (moveMarker != null) {
                moveMarker.setVisible(false);
                moveMarker.remove();
                moveMarker.destroy();
                moveMarker = null;
            }

            if (endMarker != null) {
                endMarker.setVisible(false);
                endMarker.remove();
                endMarker.destroy();
                endMarker = null;
            }

            if (naviArrow != null) {
                naviArrow.setVisible(false);
                naviArrow.remove();
                naviArrow = null;
            }

            if (wayMarker != null) {
                for (int i = 0; i < wayMarker.size(); ++i) {
                    Marker marker = wayMarker.get(i);
                    if (marker != null) {
                        marker.setVisible(false);
                        marker.remove();
                    }
                }
                wayMarker.clear();
            }
        } catch (Throwable e) {
            AILog.e(TAG, "=======removeFromMap Error1:=======", e, LogLevel.RELEASE);
            e.printStackTrace();
        }

        // Segments are cleared in a try block of their own, so a failure while removing markers
        // still lets the segments and the bitmaps be released.
        try {
            colorWayClear();
        } catch (Throwable e) {
            AILog.e(TAG, "=======removeFromMap Error2:=======", e, LogLevel.RELEASE);
            e.printStackTrace();
        }

        // The bitmaps are recycled and set to null, so new ones must be given through the setters
        // before the next addToMap shows markers.
        try {
            if (startBitmap != null) {
                startBitmap.recycle();
                startBitmap = null;
            }

            if (endBitmap != null) {
                endBitmap.recycle();
                endBitmap = null;
            }

            if (moveBitmap != null) {
                moveBitmap.recycle();
                moveBitmap = null;
            }

            if (wayBitmap != null) {
                wayBitmap.recycle();
                wayBitmap = null;
            }
        } catch (Exception e) {
            AILog.e(TAG, "recycle bitmap Exception", e);
        }
    }

    /**
     * Empties each segment's points, pushes the empty list to its polyline and removes the
     * polyline from the map, then drops all beans.
     */
    protected void colorWayClear() {
        if (polylineList.size() > 0) {
            for (PolylineBean item : polylineList) {
                if (item != null) {
                    item.points.clear();
                    item.polyline.setVisible(false);
                    item.polyline.setPoints(item.points);
                    item.polyline.remove();
                }
            }
        }
        polylineList.clear();
    }

    /**
     * Gives every segment its full points with colour 0, a fully transparent ARGB value. The route
     * is laid out but stays invisible until the ticks reveal it.
     */
    private void colorWayTransparent() {
        if (polylineList.size() > 0) {
            for (PolylineBean item : polylineList) {
                if (item != null) {
                    item.polyline.setPoints(item.points);
                    item.polyline.setZIndex(zIndex);
                    item.polyline.setColor(0);
                }
            }
        }
    }

    /**
     * Shows every full segment in the single follow colour, ignoring its traffic status.
     */
    protected void colorWayReset() {
        if (polylineList.size() > 0) {
            for (PolylineBean item : polylineList) {
                if (item != null) {
                    item.polyline.setPoints(item.points);
                    item.polyline.setZIndex(zIndex);
                    item.polyline.setColor(OverlayRes.getFollowColor(mContext));
                }
            }
        }
    }

    /**
     * Shows every full segment in the colour for its own traffic status.
     */
    protected void colorWayUpdateCache() {
        if (polylineList.size() > 0) {
            for (PolylineBean item : polylineList) {
                if (item != null) {
                    item.polyline.setPoints(item.points);
                    item.polyline.setZIndex(zIndex);
                    item.polyline.setColor(OverlayRes.getColorByTrafficStatus(mContext, item.trafficStatus));
                }
            }
        }
    }

    /**
     * 将动画结束任务执行到主线程
     */
    protected void postAnimFinishToMainThread() {
        // Does nothing when no listener is set. The listener is checked again inside the Runnable
        // because removeFromMap may clear it before the Runnable runs.
        if (animListener != null && mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (animListener != null)
                        animListener.onFinish();
                }
            });
        }
    }

    protected void startAnim() {
        if (mSplitRunnable != null) {
            mSplitRunnable.cancel();
            mSplitRunnable = null;
        }
        // Points per tick chosen so that pointCounts points finish in about animMilliseconds at
        // five ticks a second. For example, 2000 points over 2000 ms gives 2000*1000/2000/5 = 200
        // points on each of about ten 200 ms ticks. A result of zero or less leaves the task's
        // minimum of 4.
        int stepCount = (int) Math.ceil((pointCounts * 1000f) / ((float) animMilliseconds) / (float) JUMP_PER_SECOND);
        mSplitRunnable = new SplitRunnable(stepCount);
        // Runs the first tick at once and then one every 200 ms on the shared timer.
        AITimer.getInstance().schedule(mSplitRunnable, 0, JUMP_PER_SECOND * 40);
    }

    /**
     * Stops future ticks only; segments keep whatever colour and points the last tick gave them.
     */
    private void forceFinishAnim() {
        if (mSplitRunnable != null) {
            mSplitRunnable.cancel();
            mSplitRunnable = null;
        }
    }

    /**
     * 动画监听回调
     */
    public interface AnimListener {
        void onFinish();
    }

    /**
     * When the overlay was initialised as unselected, every segment is styled as UNSELECT,
     * whatever its real status.
     */
    protected void selectRouteStyle(TrafficStatus.Status trafficStatus, PolylineOptions ployOption) {
        if (mUnSelectPath) {
            trafficStatus = TrafficStatus.Status.UNSELECT;
        }

        OverlayRes.selectRouteStyle(mContext, useTexture, trafficStatus, ployOption);
    }


    /**
     * startIndex is the length of the prefix drawn so far in the segment at polylineIndex, and the
     * task moves forward through the segments one at a time.
     */
    private class SplitRunnable extends TimerTask {
        private int startIndex = 0;
        /**
         * Points added per tick when the computed step count is not positive.
         */
        private int MIN_STEP = 4;
        private int moveStepCount = MIN_STEP;
        private int polylineIndex = 0;

        public SplitRunnable(int stepCount) {
            setStepCount(stepCount);
            // Hides every segment before the first tick, so the part not yet revealed stays
            // transparent.
            colorWayTransparent();
            AILog.d(TAG, "-------polylineIndex:" + polylineIndex + " ,startIndex:" + startIndex + " ," +
                    "polylineSize:" + polylineList.size() + " ,pointCounts:" + pointCounts + " , moveStepCount:" + moveStepCount);
            AILog.d(TAG, "-------polyline: " + polylineList);

        }

        private void setStepCount(int stepCount) {
            if (stepCount > 0) {
                moveStepCount = stepCount;
                AILog.d(TAG, "stepCount = " + stepCount);
            } else {
                AILog.w(TAG, "stepCount < 0 , -------" + stepCount);
            }
        }

        private void reset() {
            startIndex = 0;
        }

        /**
         * Hides the moving marker, queues onFinish and cancels this TimerTask, so no further ticks
         * run.
         */
        private void end() {

            AILog.d(TAG, "end");
            if (moveMarker != null) {
                moveMarker.setVisible(false);
            }
            postAnimFinishToMainThread();
            reset();
            super.cancel();
        }

        @Override
        public void run() {
            // Locks the overlay, the same monitor that removeFromMap holds, so a tick never works
            // on segments while they are being removed.
            synchronized (IRouteOverLay.this) {
                split();
            }
        }

        /**
         * 每次执行均分
         */
        private void split() {
            // Only one segment advances per tick. With a step of 4 and a 10-point segment,
            // prefixes of 4, 8 and 10 points are set on three ticks. At 10, startIndex goes back
            // to 0 and polylineIndex moves on to the next segment.
            if (polylineIndex < polylineList.size()) {
                for (int i = polylineIndex; i < polylineList.size(); i++) {
                    polylineIndex = i;
                    PolylineBean polylineBean = polylineList.get(polylineIndex);

                    List<LatLng> tempPolyline = polylineBean.points;
                    int currentPointCount = tempPolyline.size();
                    // A segment whose points are already covered, such as an empty one, is passed
                    // over to the next segment within the same tick.
                    if (startIndex >= currentPointCount) {
                        continue;
                    } else if (startIndex + moveStepCount < currentPointCount) {
                        startIndex += moveStepCount;
                    } else {
                        startIndex = currentPointCount;
                    }
                    // subList is a view backed by the bean's points, not a copy.
                    animPolyLineLinkedQueue.add(new AnimPolyLineBean(polylineBean.polyline, polylineBean.trafficStatus,
                            tempPolyline.subList(0, startIndex)));

                    if (startIndex == currentPointCount) {
                        startIndex = 0;
                        ++polylineIndex;
                    }
                    break;
                }
            } else {
                // Once polylineIndex has passed the last segment, this tick finishes the animation
                // without drawing anything.
                AILog.d(TAG, "end()-------polylineIndex:" + polylineIndex);
                end();
                return;
            }

            AnimPolyLineBean item;
            // Applies the queued prefix to its polyline, then moves the marker and recolours the
            // line.
            while ((item = animPolyLineLinkedQueue.poll()) != null) {
                item.polyline.setPoints(item.list);
                item.polyline.setZIndex(zIndex);
                if(moveMarker !=null) {
                    // The marker moves only when the prefix has at least two points, and it goes
                    // to the last point.
                    if(item.list.size()>1){
                        moveMarker.setPosition(item.list.get(item.list.size() - 1));
                    }
                }

                if (isTrafficLine) {
                    item.polyline.setColor(OverlayRes.getColorByTrafficStatus(mContext, item.trafficStatus));
                } else {
                    item.polyline.setColor(OverlayRes.getFollowColor(mContext));
                }
            }
        }
    }

    /**
     * 是否显示路况
     */
    public boolean isTrafficLine() {
        return this.isTrafficLine;
    }

    /**
     * 设置显示路况动画时间
     *
     * @param animTimes
     */
    public void setAnimTime(int animTimes) {
        // Takes effect on the next startAnim, which divides by this value.
        this.animMilliseconds = animTimes;
    }

    /**
     * 设置Bounds左右上下边距
     *
     * @param left
     * @param right
     * @param top
     * @param bottom
     */
    public void setBoundsPadding(int left, int right, int top, int bottom) {
        this.boundsPaddingLeft = left;
        this.boundsPaddingRight = right;
        this.boundsPaddingTop = top;
        this.boundsPaddingBottom = bottom;
    }

    public void setRouteLineWidth(int width) {
        // Non-positive widths are ignored and the current width is kept; a later init replaces
        // this with the resource width.
        this.mWidth = (width <= 0 ? this.mWidth : width);
    }

    public void forceFinishRouteLineTrafficAnim() {
        // Stops the reveal where it is, without calling the listener.
        forceFinishAnim();
    }

}
