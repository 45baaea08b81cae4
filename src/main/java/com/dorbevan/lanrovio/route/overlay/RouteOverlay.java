/*
 * Draws a route on an AMap map: start, end and car markers, overspeed markers, and
 * per-traffic-status polyline segments held in colorWayPolylines, which subclasses fill. setRoute
 * or setRouteWithFlag first stores the endpoints, point count and line width; drawMarkers and
 * drawOverspeed then place markers from those values and the bitmaps set through the setters.
 * startAnimation schedules an AnimateTask on the shared timer that reveals the segments in growing
 * prefixes every 200 ms while moving the car marker, then reports completion to the listener on
 * the main thread. The task's run, cancelAnimation and clearColorWays lock the overlay instance,
 * and a task only acts while it is still the current animateTask. removeFromMap removes every map
 * object and recycles the start, end, car and extra bitmaps.
 */
package com.dorbevan.lanrovio.route.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NavigateArrow;
import com.amap.api.maps.model.Polyline;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.trace.EventBean;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.traffic.model.ColorWaySegment;
import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.ui.widget.navi.MapMarkerWithTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 画路线
 */
public abstract class RouteOverlay {
	protected final int statusClear = 0;
	protected final int statusSlow = 1;
	protected final int statusJam = 2;

	protected Context context;
	protected AMap map;
	private Polyline polyline;
	protected Marker startMarker, endMarker;

	protected Marker moveMarker;// 动画的点
	private List<Marker> pointMarkers;// 点的图标
	private AILonlat startPoint, endPoint;
	private AnimateTask animateTask;
	private AnimationListener listener;
	protected int currentIndex = 0;
	protected int segmentIndex = 0;

	Bitmap carBitmap;
	Bitmap overspeedBitmap1;
	Bitmap overspeedBitmap2;
	Bitmap startBitmap, endBitmap;
	Bitmap extraBitmap;

	/**
	 * Chooses in moveStep whether each revealed segment gets its traffic-status color or the
	 * unselected color.
	 */
	protected boolean colorByStatus = false;
	protected boolean useTexture = false;
	protected boolean trafficColorEnabled = false;
	/**
	 * Applied to every color-way polyline whenever its points are reset, recolored, made
	 * transparent or advanced by the animation.
	 */
	protected float zIndex = 0;
	/**
	 * setRoute overwrites this from a dimension resource; a value of zero makes drawMarkers and
	 * drawOverspeed return before drawing.
	 */
	public float lineWidth = 8;
	protected boolean hidden = false;

	/**
	 * Ordered route segments; the animation reveals them strictly in list order, one segment at a
	 * time.
	 */
	protected List<ColorWaySegment> colorWayPolylines = new ArrayList<ColorWaySegment>();

	protected NavigateArrow arrow = null;
	private String startTitle;
	private String endTitle;
	/**
	 * Divisor of the animation step count; left at -1 the computed count is negative, so the task
	 * keeps its default of 4 points per tick.
	 */
	protected int speed = -1;
	protected int paddingLeft = 0;
	protected int paddingTop = 0;
	protected int paddingRight = 0;
	protected int paddingBottom = 0;
	protected int mapWidth, mapHeight;

	/**
	 * Zero makes drawMarkers and drawOverspeed return early; otherwise it scales the animation
	 * step count.
	 */
	private int pointCount;
	/**
	 * Divisor in the step-count formula; AnimateTask also uses one less than it (4) as its default
	 * step.
	 */
	private final int maxStepCount = 5;

	protected final int lineLimit = 100000;

	/**
	 * The animation runs on a timer thread, so the end callback is posted here to reach the
	 * listener on the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private List<Marker> overspeedMarkers= new ArrayList<Marker>();

	public RouteOverlay(MapView mapView, Context context) {

		map = mapView.getMap();
		this.context = context;
	}

	/**
	 * moveStep adds at most one segment per tick and drains the queue in the same tick.
	 */
	private ConcurrentLinkedQueue<PolylineSegment> segmentQueue = new ConcurrentLinkedQueue<PolylineSegment>();

	/**
	 * points is not kept here; the line width is reloaded from resources, so a setLineWidth call
	 * only lasts if made after this.
	 */
	protected void setRoute(AILonlat start, AILonlat end, int pointCount, List<AILonlat> points, boolean useTexture) {
		this.pointCount = pointCount;
		this.startPoint = start;
		this.endPoint = end;
		this.useTexture = useTexture;
		lineWidth = context.getResources().getDimension(R.dimen.map_line_width);
	}
	/**
	 * Same as setRoute, plus the traffic-color flag.
	 */
	protected void setRouteWithFlag(AILonlat start, AILonlat end, int pointCount, List<AILonlat> points, boolean useTexture,boolean trafficColorEnabled) {
		this.pointCount = pointCount;
		this.startPoint = start;
		this.endPoint = end;
		this.useTexture = useTexture;
		this.trafficColorEnabled = trafficColorEnabled;
		lineWidth = context.getResources().getDimension(R.dimen.map_line_width);
	}

	public void setCallback(AnimationListener listener) {
		this.listener = listener;
	}

	/**
	 * 绘制标记
	 */
	public void drawMarkers() {
		// Any map error is caught and printed, so a failed draw leaves whatever markers were
		// already added.
		try {
			if (map == null) {
				return;
			}
			if (lineWidth == 0) {
				return;
			}
			if (arrow != null) {
				arrow.setVisible(false);
			}
			if (pointCount == 0) {
				return;
			}
			// Both positions stay null unless both endpoints are known.
			LatLng start = null, end = null;
			if (startPoint != null && endPoint != null) {
				start = new LatLng(startPoint.getLat(), startPoint.getLon());
				end = new LatLng(endPoint.getLat(), endPoint.getLon());
			}
			// Old point markers are taken off the map before new markers are added.
			if (pointMarkers != null && pointMarkers.size() > 0) {
				for (int i = 0; i < pointMarkers.size(); i++) {
					Marker aMarker = pointMarkers.get(i);
					if (aMarker != null) {
						aMarker.remove();
					}
				}
			}
			// The car marker starts at the route end, centered on the point by the 0.5/0.5 anchor.
			if (carBitmap != null) {
				moveMarker = map.addMarker(new MarkerOptions().position(end)
						.icon(BitmapDescriptorFactory.fromBitmap(carBitmap)).anchor(0.5f, 0.5f));
			}
			if (startBitmap != null) {
				BitmapDescriptor bd = null;
				// With a title the icon is rendered from a MapMarkerWithTitle view; without one
				// the bare bitmap is used.
				if (TextUtils.isEmpty(startTitle)) {
					bd = BitmapDescriptorFactory.fromBitmap(startBitmap);
				} else {
					MapMarkerWithTitle marker = new MapMarkerWithTitle(context, startTitle, startBitmap);
					bd = BitmapDescriptorFactory.fromView(marker);
				}
				startMarker = map.addMarker(new MarkerOptions().position(start).icon(bd));
			}

			if (endBitmap != null) {
				BitmapDescriptor bd = null;
				if (TextUtils.isEmpty(endTitle)) {
					bd = BitmapDescriptorFactory.fromBitmap(endBitmap);
				} else {
					MapMarkerWithTitle marker = new MapMarkerWithTitle(context, endTitle, endBitmap);
					bd = BitmapDescriptorFactory.fromView(marker);
				}
				endMarker = map.addMarker(new MarkerOptions().position(end).icon(bd));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微度坐标 转  高德坐标 高德坐标（单位是度的10的六次方）
	 */
	public static double toCoordinate(int number) {
		// Divides micro-degrees by one million, e.g. 39908720 gives 39.90872.
		double d = number / 1e6;
		Logger.debug("IRouteOverLay", "getDouble: number = " + number + ",num = " + d);
		return d;
	}

	/**
	 * 转成高德 LatLng(微度，微度)
	 */
	public static LatLng toLatLng(int lat, int lon) {
		return new LatLng(toCoordinate(lat), toCoordinate(lon));
	}
	/**
	 * 绘制超速点
	 */
	public void drawOverspeed(List<EventBean> eventBeans) {
		try {
			if (map == null) {
				return;
			}
			if (lineWidth == 0) {
				return;
			}
			if (arrow != null) {
				arrow.setVisible(false);
			}
			if (pointCount == 0) {
				return;
			}
			if (eventBeans == null || eventBeans.size() == 0) {
				return;
			}

			// Only the list is emptied here; removeFromMap is what takes these markers off the
			// map.
			overspeedMarkers.clear();
			Marker marker = null;
			for (int i = 0; i < eventBeans.size(); i++) {
				EventBean eventBean = eventBeans.get(i);
				if (eventBean != null) {
					// Single-icon mode: with no second bitmap each event gets overspeedBitmap1
					// centered on its point.
					if (overspeedBitmap2 == null) {
						if (overspeedBitmap1 != null) {
							marker = map.addMarker(new MarkerOptions().position(RouteOverlay.toLatLng(eventBean.getLat(),
									eventBean.getLng())).icon(BitmapDescriptorFactory.fromBitmap(overspeedBitmap1))
									.anchor(0.5f, 0.5f));
						}
						overspeedMarkers.add(marker);

					} else {
						// Two-icon mode needs both bitmaps; if overspeedBitmap1 is missing no
						// markers are drawn.
						if (overspeedBitmap1 == null) {
							Logger.info("IRouteOverLay", "showOverspeed() called overspeedBitmap1 and overspeedBitmap1 is null");
						} else {
							// Even indices (0, 2, …) use bitmap2 anchored at its bottom-right
							// corner, odd ones bitmap1 at its top-right, so neighbouring icons sit
							// above and below their points.
							if (i % 2 == 0) {
								marker = map.addMarker(new MarkerOptions().position(RouteOverlay.toLatLng(eventBean.getLat(),
										eventBean.getLng())).icon(BitmapDescriptorFactory.fromBitmap(overspeedBitmap2))
										.anchor(1f, 1f));
								overspeedMarkers.add(marker);
							} else {
								marker = map.addMarker(new MarkerOptions().position(RouteOverlay.toLatLng(eventBean.getLat(),
										eventBean.getLng())).icon(BitmapDescriptorFactory.fromBitmap(overspeedBitmap1))
										.anchor(1f, 0f));
								overspeedMarkers.add(marker);
							}
						}
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setOverspeedBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		this.overspeedBitmap1 = bitmap1;
		this.overspeedBitmap2 = bitmap2;
	}

	public void setStartBitmap(Bitmap bitmap) {
		this.setStartBitmapWithTitle(bitmap, null);
	}

	public void setStartBitmapWithTitle(Bitmap bitmap, String title) {
		this.startBitmap = bitmap;
		this.startTitle = title;
	}

	public void setEndBitmap(Bitmap bitmap) {
		this.setEndBitmapWithTitle(bitmap, null);
	}

	public void setEndBitmapWithTitle(Bitmap bitmap, String title) {
		this.endBitmap = bitmap;
		this.endTitle = title;
	}

	public void setCarBitmap(Bitmap bitmap) {
		this.carBitmap = bitmap;
	}

	public void removeFromMap() {
		try {
			// Clearing the listener first makes an already posted end callback do nothing, since
			// that callback checks the listener again.
			listener = null;
			cancelAnimation();
			if (polyline != null) {
				polyline.setVisible(false);
				polyline.remove();
				polyline = null;
			}
			if (startMarker != null) {
				startMarker.setVisible(false);
				startMarker.remove();
				startMarker.destroy();
				startMarker = null;
				startTitle = null;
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
				endTitle = null;
			}
			if (arrow != null) {
				arrow.setVisible(false);
				arrow.remove();
				arrow = null;
			}
			if(overspeedMarkers != null && overspeedMarkers.size() > 0){
				for(Marker marker : overspeedMarkers){
					if(marker != null){
						marker.setVisible(false);
						marker.remove();
						marker.destroy();
					}
				}
				overspeedMarkers.clear();
			}
			if(pointMarkers != null ){
				for(int i = 0;i<pointMarkers.size();i++){
					Marker marker = pointMarkers.get(i);
					if(marker != null){
						marker.setVisible(false);
						marker.remove();
					}
				}
				pointMarkers.clear();
			}
		} catch (Throwable e) {
			Logger.error("IRouteOverLay", "=======removeFromMap Error1:=======", e, LogLevel.RELEASE);
			e.printStackTrace();
		}
		// Each teardown stage has its own try so a failure in one still lets the later stages run.
		try {
			clearColorWays();
		} catch (Throwable e) {
			Logger.error("IRouteOverLay", "=======removeFromMap Error2:=======", e, LogLevel.RELEASE);
			e.printStackTrace();
		}

		// Once recycled these bitmaps are nulled, so markers need new bitmaps before they can be
		// drawn again.
		try {
			if (startBitmap != null) {
				startBitmap.recycle();
				startBitmap = null;
			}
			if (endBitmap != null) {
				endBitmap.recycle();
				endBitmap = null;
			}
			if (carBitmap != null) {
				carBitmap.recycle();
				carBitmap = null;
			}
			if (extraBitmap != null) {
				extraBitmap.recycle();
				extraBitmap = null;
			}
		} catch (Exception ex) {
			Logger.error("IRouteOverLay", "recycle bitmap Exception", ex);
		}
	}

	/**
	 * Shares the instance lock with AnimateTask.run, so a tick in progress finishes before the
	 * task is dropped, and later ticks see a different animateTask and return.
	 */
	private synchronized void cancelAnimation() {
		if (animateTask != null) {
			animateTask.cancel();
			animateTask = null;
		}
	}

	/**
	 * Each segment's points are emptied and pushed to its polyline before removal; the list is
	 * then cleared so the segments are dropped.
	 */
	protected synchronized void clearColorWays() {
		Logger.info("IRouteOverLay", "colorWayClear");
		cancelAnimation();
		if (colorWayPolylines.size() > 0) {
			for (ColorWaySegment polyline : colorWayPolylines) {
				if (polyline != null) {
					polyline.points.clear();
					polyline.polyline.setVisible(false);
					polyline.polyline.setPoints(polyline.points);
					polyline.polyline.remove();
				}
			}
		}

		colorWayPolylines.clear();
	}

	/**
	 * 将色带变成透明的
	 */
	private void makeColorWayTransparent() {
		Logger.info("IRouteOverLay", "colorWayTransparent" + ", size: " + colorWayPolylines.size());
		if (colorWayPolylines.size() > 0) {
			for (ColorWaySegment polyline : colorWayPolylines) {
				if (polyline != null) {
					polyline.polyline.setPoints(polyline.points);
					polyline.polyline.setZIndex(zIndex);
					polyline.polyline.setColor(Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * Shows every segment in full in the single unselected color.
	 */
	protected void resetColorWays() {
		Logger.info("IRouteOverLay", "colorWayReset" + ", size: " + colorWayPolylines.size() + " , useTexture:"
				+ useTexture + " , zIndex:" + zIndex);

		if (colorWayPolylines.size() > 0) {
			for (ColorWaySegment polyline : colorWayPolylines) {
				if (polyline != null) {
					polyline.polyline.setPoints(polyline.points);
					polyline.polyline.setZIndex(zIndex);
					polyline.polyline.setColor(TrafficStyle.unselectColor(context));
				}
			}
		}
	}

	/**
	 * Shows every segment in full, colored by its own traffic status.
	 */
	protected void updateColorWayCache() {
		Logger.info("IRouteOverLay", "colorWayUpdateCache" + ", size: " + colorWayPolylines.size() + " , useTexture:"
				+ useTexture + " , zIndex:" + zIndex);
		if (colorWayPolylines.size() > 0) {
			for (ColorWaySegment polyline : colorWayPolylines) {
				if (polyline != null) {
					polyline.polyline.setPoints(polyline.points);
					polyline.polyline.setZIndex(zIndex);
					polyline.polyline.setColor(TrafficStyle.colorFor(context, polyline.status));
				}
			}
		}
	}

	/**
	 * 显示
	 */
	public abstract void updateDisplay(boolean showFullRoute, boolean useTextureImage);

	/**
	 * The listener is read again inside the posted runnable because removeFromMap may null it
	 * before the runnable runs.
	 */
	protected void notifyAnimationEnd() {
		if (listener != null && mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}
			});
		}
	}

	public interface AnimationListener {
		public void onAnimationEnd();
	}

	public abstract void refresh();

	protected void startAnimation() {
		if (this.animateTask != null) {
			this.animateTask.cancel();
			this.animateTask = null;
		}
		// Points per tick: pointCount*1000/speed/5, rounded up; e.g. 120 points at speed 2000
		// gives 120000/2000/5 = 12. Speed 0 gives an infinite float that casts to
		// Integer.MAX_VALUE, so each segment is shown whole in one tick.
		int stepCount = (int) Math.ceil(pointCount * 1000f / this.speed / maxStepCount);
		this.animateTask = new AnimateTask(stepCount);
		// No initial delay, one tick every 200 ms, on the shared scheduler timer.
		TaskScheduler.getTimer().schedule(animateTask, 0, 200);
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		this.paddingLeft = left;
		this.paddingTop = top;
		this.paddingRight = right;
		this.paddingBottom = bottom;

	}

	public void setLineWidth(int lineWidth) {
		// Non-positive widths are ignored and the current width is kept.
		this.lineWidth = lineWidth > 0 ? lineWidth : this.lineWidth;
	}

	/**
	 * Owns the reveal state: which segment is current and how many of its points are shown.
	 */
	private class AnimateTask extends TimerTask {
		private int startIndex = 0;
		private int initialStepCount = maxStepCount - 1;
		private int moveStepCount = initialStepCount;
		private int polylineIndex = 0;

		public AnimateTask(int stepCount) {
			setStepCount(stepCount);
			makeColorWayTransparent();
			Logger.debug("IRouteOverLay",
					"-------polylineIndex:" + polylineIndex + " ,startIndex:" + startIndex + " ,polylineSize:"
							+ colorWayPolylines.size() + " ,pointCounts:" + pointCount + " , moveStepCount:"
							+ moveStepCount);

			Logger.debug("IRouteOverLay", "-------polyline: " + colorWayPolylines);

		}

		/**
		 * Zero or negative counts leave the default step of maxStepCount - 1 points.
		 */
		private void setStepCount(int stepCount) {
			if (stepCount > 0) {
				this.moveStepCount = stepCount;
				Logger.debug("IRouteOverLay", "stepCount = " + stepCount);
			} else {
				Logger.warn("IRouteOverLay", "stepCount < 0 , -------" + stepCount);
			}

		}

		private void resetStartIndex() {
			this.startIndex = 0;
		}

		/**
		 * Cancels only this TimerTask; the animateTask field still points to it until
		 * cancelAnimation or the next startAnimation.
		 */
		private void finishAnimation() {
			Logger.debug("IRouteOverLay", "end");
			if (moveMarker != null) {
				moveMarker.setVisible(false);
			}
			notifyAnimationEnd();

			resetStartIndex();

			super.cancel();
		}

		@Override
		public void run() {
			synchronized (RouteOverlay.this) {
				// A task replaced or cancelled after being scheduled may still fire once; this
				// check stops it changing the map.
				if (animateTask != this) {
					return;
				}
				moveStep();
			}
		}

		/**
		 * 移动
		 */
		private void moveStep() {
			// Finds the first segment from polylineIndex whose shown prefix is shorter than its
			// size and grows that prefix by moveStepCount. E.g. 10 points and a step of 4 show 4,
			// then 8, then all 10, after which the next segment starts. Segments whose size is not
			// above startIndex, such as empty ones, are skipped.
			if (polylineIndex < colorWayPolylines.size()) {
				for (int i = polylineIndex; i < colorWayPolylines.size(); i++) {
					polylineIndex = i;
					ColorWaySegment polyline = colorWayPolylines.get(polylineIndex);
					TrafficStatus.Status polylineStatus = polyline.status;
					List<LatLng> points = polyline.points;
					int moveMarkerIndex;
					int pointSize = points.size();
					if (startIndex < pointSize) {
						if (startIndex + moveStepCount < pointSize) {
							startIndex += moveStepCount;
							moveMarkerIndex = startIndex;// move的点
						} else {
							// Starting at 0 again means the next segment is revealed from its
							// first point.
							startIndex = 0;// 表示全部画完
							moveMarkerIndex = pointSize;// end
							polylineIndex++;
						}
						// 将当前的polyline分割成线段
						segmentQueue.add(
								new PolylineSegment(polyline.polyline, polylineStatus, points.subList(0, moveMarkerIndex)));
						break;
					}
					// If no segment qualifies, polylineIndex ends at the list size and the
					// following tick finishes the animation.
					polylineIndex = i + 1;
				}
			} else {
				Logger.debug("IRouteOverLay", "end()-------polylineIndex:" + polylineIndex);
				finishAnimation();
				return;
			}

			PolylineSegment segment = null;
			// Applies each queued prefix: points, z-index, car position, then color.
			while ((segment = segmentQueue.poll()) != null) {
				segment.polyline.setPoints(segment.points);
				segment.polyline.setZIndex(zIndex);

				// The car only moves when the prefix has at least two points, onto the prefix's
				// last point.
				if (moveMarker != null && segment.points.size() > 1) {
					moveMarker.setPosition(segment.points.get(segment.points.size() - 1));
				}

				if (colorByStatus) {
					segment.polyline.setColor(TrafficStyle.colorFor(context, segment.status));
				} else {
					segment.polyline.setColor(TrafficStyle.unselectColor(context));
				}
			}
		}
	}

	/**
	 * Holds one tick's reveal; points is a subList view over the segment's own list, not a copy.
	 */
	private class PolylineSegment {
		Polyline polyline;
		TrafficStatus.Status status;
		List<LatLng> points;

		public PolylineSegment(Polyline polyline, TrafficStatus.Status status, List<LatLng> points) {
			this.polyline = polyline;
			this.status = status;
			this.points = points;
		}
	}
}
