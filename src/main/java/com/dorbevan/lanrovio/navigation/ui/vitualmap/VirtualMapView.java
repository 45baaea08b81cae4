/*
 * Custom view that projects integer map coordinates onto the screen from a centre point and a zoom
 * level, and paints a direction bitmap plus the overlays held in its OverlayManager. Callers set
 * the centre, level and angle, or fit a bounding box with setMapZoom; geoToScreen then turns
 * coordinates into pixel positions for the overlays. At level 20 one coordinate unit is one pixel,
 * and each lower level halves the scale. onDraw rotates only the overlays by the map angle, around
 * an anchor near the bottom centre.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.ailbs.bean.AIGeoPoint;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.navigation.R;

public class VirtualMapView extends View {
	private int centerX;
	private int centerY;
	private int width;
	private int height;
	/**
	 * Map rotation in degrees; onDraw rotates the overlays by its negative.
	 */
	private int angle;
	private int zoomLevel;
	private int carMarginBottom = 0;
	private int carMarginLeft=0;
	/**
	 * When true, setMapZoom swaps width and height to match the box's shape and resizes the
	 * layout.
	 */
	private boolean adaptiveSize = false;
	/**
	 * Value 3 moves the direction bitmap to the left margin and lower down; it stays -1 until
	 * setDirection is called.
	 */
	private int directionMode=-1;
	private OverlayManager overlayBundle;
	private Bitmap directionBitmap;
	private Paint paint;

	public VirtualMapView(Context context) {
		super(context);
		init();
	}

	public VirtualMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VirtualMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		centerX=0;
		centerY=0;
		zoomLevel=0;
		angle=0;
		carMarginBottom=getResources().getDimensionPixelSize(R.dimen.navi_virtualmap_car_margin_bottom);
		carMarginLeft=getResources().getDimensionPixelSize(R.dimen.navi_virtualmap_car_margin_left);
		overlayBundle=new OverlayManager();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		paint = new Paint();
		directionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_smallmap_north);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The measured size replaces any values given to setDefaultSize.
		width = this.getWidth();
		height = this.getHeight();
	}

	public void setDefaultSize(int defaultWidth, int defaultHeight) {
		this.width= defaultWidth;
		this.height= defaultHeight;
	}

	public void setMapCenter(int offsetX, int offsetY) {
		// Coordinates outside the accepted range are ignored, and the centre keeps its old value.
		if(offsetX<0||offsetX>268435455|| offsetY<20||offsetY>268435431){
			return;
		}
		centerX=offsetX;
		centerY=offsetY;
	}

	public AIGeoPoint getMapCenter() {
		return new AIGeoPoint(centerX, centerY);
	}

	public void setMapLevel(int level) {
		// Zero or negative levels are ignored, and anything above 20 is clamped to 20.
		if(level<=0){
			return;
		}
		int lastLevel=zoomLevel;

		if(level>20){
			level=20;
		} else if(level<0){
			level=0;
		}

		zoomLevel=level;
	}

	public void setMapAngle(int angle) {
		this.angle = angle;
	}

	public int getMapAngle() {
		return this.angle;
	}

	public void setMapCenterScreen(int x, int y) {
		// Converts the pixel distance from the view centre into map units by shifting left by 20
		// minus the level; at level 13, a 10-pixel offset becomes 1280 units.
		int dx = (x - (width >> 1)) << (20 - zoomLevel);
		int dy = (y - (height >> 1)) << (20 - zoomLevel);

		setMapCenter(centerX + dx, centerY + dy);
	}

	/**
	 * @param geoX 经纬度的x
	 * @param geoY 经纬度的y
	 **/
	public void geoToScreen(int geoX, int geoY, Point pointOut) {
		// Both values are shifted down to pixel scale before subtracting, so the result is the
		// point's pixel offset from the centre plus half the view size.
		int mapX = centerX >> (20 - zoomLevel);
		int centerOffsetX = (width >> 1) - mapX;
		pointOut.x = centerOffsetX + (geoX >> (20 - zoomLevel));

		int mapY = centerY >> (20 - zoomLevel);
		int centerOffsetY = (height >> 1) - mapY;
		pointOut.y = centerOffsetY + (geoY >> (20 - zoomLevel));
	}

	public void setMapZoom(int minX, int minY, int maxX, int maxY) {
		if(minX==maxX && minY==maxY){
			//设置到当前位置，使用固定的缩放级别
			setMapCenter(minX,minY);
			setMapLevel(13);
			return;
		}

		// Puts the longer view side along the box's longer axis; this requires the view to already
		// have layout params.
		if(adaptiveSize){
			int w=(width>height)?width:height;
			int h=(width>height)?height:width;
			if(maxY-minY>maxX-minX){
				width=h;
				height=w;
			} else {
				width=w;
				height=h;
			}

			ViewGroup.LayoutParams params= this.getLayoutParams();
			params.width=width;
			params.height=height;
			this.setLayoutParams(params);
		}


		// Addition binds tighter than the shift, so this is the midpoint (minX + maxX) / 2.
		int x = minX + maxX >> 1;
		int y = minY + maxY >> 1;
		setMapCenter(x, y);

		// Finds the highest level at which the box fits within four fifths of the view. For
		// example, a width of 500 gives 400 pixels, and a 100000-unit span first fits at level 12,
		// since 400 << 8 = 102400.
		int w = width * 4 / 5;
		int h = height * 4 / 5;
		int level;
		for (level = 20; level > 0; --level) {
			if (maxX - minX < w << 20 - level && maxY - minY < h << 20 - level)
				break;
		}
		// If no level from 20 down to 1 fits, the loop ends at 0 and the zoom is left unchanged.
		if (level != 0){
			setMapLevel(level);
		}
	}

	public OverlayManager getOverlayBundle() {
		return overlayBundle;
	}

	public void setDirection(int resId,int mode){
		// Replaces the direction bitmap and schedules a redraw; postInvalidate may be called off
		// the UI thread.
		directionBitmap=BitmapFactory.decodeResource(getResources(),resId);
		directionMode=mode;
		postInvalidate();
	}

	@Override protected void onDraw(Canvas canvas) {
		// The direction bitmap is drawn before the rotation, so it never turns with the map.
		canvas.drawBitmap(directionBitmap, directionMode==3?carMarginLeft: width / 2 - directionBitmap.getWidth() / 2 , DisplayUtils.dipToPx(getContext(), directionMode==3?80.0F: 11.0F), paint);
		canvas.save();
		// Rotates about the car anchor, carMarginBottom pixels above the bottom centre. The save
		// and restore calls keep the rotation limited to the overlays.
		canvas.rotate(-angle, width/2, height-carMarginBottom);
		overlayBundle.drawAll(canvas,this,0L);
		canvas.restore();
	}
}
