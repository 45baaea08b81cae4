/*
 * Draws a junction diagram: road icons for the four interval groups of a RoadPattern rotated about
 * the view centre, a marker layer over them, a turn arrow made of a fixed foot and a rotated head,
 * and a position icon that climbs toward the centre as the current step is covered. setFeature and
 * setCurStepRetainDistance store state and request a redraw, and onDraw does all the drawing. Each
 * angle enum value counts as 30 degrees and each later interval adds a further 90; negative canvas
 * rotations turn counter-clockwise.
 */
package com.dorbevan.ailbs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.navi.R;
import com.dorbevan.ailbs.turn.bean.IntervalRoadInfo;
import com.dorbevan.ailbs.turn.bean.RoadPattern;

import java.util.List;

/**
 * 路口转向示意显示控件
 */

public class NavCustomCrossView extends View {

    /**
     * Paint for the background rect
     */
    private Paint paint;

    /**
     * rotate the main drawing area
     */
    private Camera camera;

    /**
     * Matrix taken from the camera rotation
     */
    private Matrix matrix;
    /**
     * Canvas draw filter
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Road pattern bitmap
     * 道路的模式的位图
     */
    private Bitmap roadPatternBitmap;

    /**
     * Arrow foot bitmap
     * 箭头脚的位图
     */
    private Bitmap arrowFootBitmap;

    /**
     * Arrow head bitmap
     * 箭头头部的位图
     */
    private Bitmap arrowHeadBitmap;

    /**
     * Road marker bitmap
     * 道路标志位图
     */
    private Bitmap roadMarkerBitmap;

    /**
     * Current position bitmap
     * 当前位置的图像
     */
    private Bitmap currentPositionBitmap;

    /**
     * Feature
     * 特征
     */
    private RoadPattern feature;

    /**
     * If true then fill the view with the paint color
     */
    private boolean drawBorder = false;

    /**
     * X tilt angel
     * X倾角
     */
    private int tiltX = 0;

    /**
     * Y tilt angel
     */
    private int tiltY = 0;

    /**
     * X offset of the road icons to the center
     */
    private int markerOffsetX = 16;

    /**
     * X offset of the arrow bitmaps to the center
     */
    private int footOffsetX = 6;

    /**
     * Marker show or not
     * 是否显示标志
     */
    private boolean showMarker = true;

    /**
     * Rect of the whole view
     */
    private Rect clipRect;

    /**
     * 当前导航步骤剩余的距离
     */
    private int curStepRetainDistance;

    /**
     * 当前导航步骤的总距离
     */
    private int curStepDistanceRef;

    /**
     * Bitmaps are decoded once here and reused on every frame; the paint is used only for the
     * optional background fill.
     */
    public NavCustomCrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipRect = new Rect();
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(0xff3f85fe);
        paint.setStyle(Paint.Style.FILL);

        camera = new Camera();
        matrix = new Matrix();
        // Clears no flags and sets anti-aliasing and bitmap filtering, so bitmaps drawn with a
        // null paint are smoothed when rotated or tilted.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        roadPatternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_road_pattern_0_new);
        arrowFootBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_foot_new);
        arrowHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_head_new);
        roadMarkerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_road_pattern_0_new_marker);

        currentPositionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nav_current_mapmode);
    }

    /**
     * Set feature
     *
     * @param feature 路口数据
     */
    public void setFeature(RoadPattern feature) {
        this.feature = feature;

        // postInvalidate may be called off the UI thread; the redraw then happens on the UI
        // thread.
        postInvalidate();
    }

    /**
     * Set cur step distance
     *
     * @param curStepDistanceRef   当前导航步骤的总距离
     * @param curStepRetainDistance 当前导航步骤的剩余的距离
     */
    public void setCurStepRetainDistance(int curStepDistanceRef, int curStepRetainDistance) {
        this.curStepDistanceRef = curStepDistanceRef;
        this.curStepRetainDistance = curStepRetainDistance;

        postInvalidate();
    }

    /**
     * 重置 剩余距离
     */
    public void resetStepDistance(){
        this.curStepDistanceRef = 0;
        this.curStepRetainDistance = 0;
        // Unlike the setters this calls invalidate, so it must run on the UI thread; zeroing both
        // values hides the position icon.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Nothing, not even the background, is drawn until a feature is set.
        if (feature == null) return;

        matrix.reset();

        // save and restore keep the camera's rotation from building up across frames; only the
        // copy in matrix keeps it.
        camera.save();

        camera.rotateX(tiltX);
        camera.rotateY(tiltY);
        camera.getMatrix(matrix);
        camera.restore();


        //以控件中心为旋转中心
        matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
        // Moving the centre to the origin before the camera matrix and back after it makes the
        // tilt pivot on the view centre rather than the top-left corner.
        matrix.postTranslate(getWidth() / 2, getHeight() / 2);

        // Everything drawn after this, including the position icon, lies in the tilted space.
        canvas.concat(matrix);

        canvas.setDrawFilter(drawFilter);

        // clipRect is refilled each frame to the measured size before the fill.
        if (drawBorder) {
            clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRect(clipRect, paint);
        }

        //画道路
        drawIntervalIcons(canvas, feature.getInterval1(), roadPatternBitmap);
        drawIntervalIconsAt90(canvas, feature.getInterval2(), roadPatternBitmap);
        drawIntervalIconsAt180(canvas, feature.getInterval3(), roadPatternBitmap);
        drawIntervalIconsAt270(canvas, feature.getInterval4(), roadPatternBitmap);

        //画道路标志
        drawIntervalIcons(canvas, feature.getInterval1(), roadMarkerBitmap);
        // The marker pass runs after all road icons so that markers lie on top; all four intervals
        // of the feature must be non-null, since each draw method calls getAngles on its argument
        // without a check.
        drawIntervalIconsAt90(canvas, feature.getInterval2(), roadMarkerBitmap);
        drawIntervalIconsAt180(canvas, feature.getInterval3(), roadMarkerBitmap);
        drawIntervalIconsAt270(canvas, feature.getInterval4(), roadMarkerBitmap);

        //画转弯箭头
        drawTurnArrows(canvas);

        //画当前位置
        drawCurrentPosition(canvas);


    }

    /**
     * Draw turn arrows
     *
     * @param canvas Canvas
     */
    private void drawTurnArrows(Canvas canvas) {
        // Without arrow head info, neither the foot nor the head is drawn.
        if (null == feature.getArrowHead()) {
            return;
        }

        canvas.save();

        Bitmap drawBitmap = arrowFootBitmap;
        float left = getMeasuredWidth() / 2 - footOffsetX;
        float top = getMeasuredHeight() / 2 - drawBitmap.getHeight() / 2;
        // The foot's box starts footOffsetX left of centre and extends right; turning it 90
        // degrees clockwise about the centre puts it below the centre.
        canvas.rotate(90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.drawBitmap(drawBitmap, left, top, null);

        canvas.restore();

        //进行转角的角度的调整

        List<IntervalRoadInfo.ANGEL> angles = feature.getArrowHead().getAngles();
        if (null != angles) {
            // Only the first angle sets the head direction; an empty list leaves just the foot,
            // and the earlier save has already been restored.
            if (0 == angles.size()) return;
            canvas.save();
            //箭头头的绘制
            drawBitmap = arrowHeadBitmap;
            IntervalRoadInfo.ANGEL angel = angles.get(0);
            left = getMeasuredWidth() / 2 - footOffsetX;
            top = getMeasuredHeight() / 2 - drawBitmap.getHeight() / 2;

            //箭头头的角度的调整
            switch (feature.getArrowHead().getInterval()) {
                // Example: INTERVAL_2 with ordinal 1 turns by -(30 + 90) = -120 degrees,
                // counter-clockwise; ordinal 0 under INTERVAL_1 leaves the head unrotated.
                case INTERVAL_1:
                    if (angel.ordinal() > 0) {
                        canvas.rotate(-angel.ordinal() * 30, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    } else {
                        canvas.rotate(0, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    }
                    break;
                case INTERVAL_2:
                    canvas.rotate(-angel.ordinal() * 30 - 90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    break;
                case INTERVAL_3:
                    canvas.rotate(-angel.ordinal() * 30 - 180, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    break;
                case INTERVAL_4:
                    canvas.rotate(-angel.ordinal() * 30 - 270, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    break;
                // An unmatched interval draws the head unrotated.
                default:
                    break;
            }

            canvas.drawBitmap(drawBitmap, left, top, null);

            canvas.restore();
        }
    }

    /**
     * Draw current position
     * 画当前地图位置
     *
     * @param canvas Canvas
     */
    private void drawCurrentPosition(Canvas canvas) {
        // Nothing is drawn while no step length is set or no distance has yet been covered.
        if (curStepDistanceRef <= 0 || curStepRetainDistance >= curStepDistanceRef) {
            return;
        }

        canvas.save();
        Bitmap drawBitmap = currentPositionBitmap;
        float left = getMeasuredWidth() / 2 - drawBitmap.getWidth() / 2;
        float top = getMeasuredHeight() / 2 - drawBitmap.getHeight() / 2;

        // Half the view height spans the whole step, and getHeight() / 2 is integer division
        // before the float step. Example: height 400, step 1000 with 250 left gives scale 0.2,
        // passHeight 150 and a shift of 50, so the icon sits 50 px below centre and reaches the
        // centre when nothing is left.
        float scale = getHeight() / 2 * 1f / curStepDistanceRef;
        int passHeight = (int) ((curStepDistanceRef - curStepRetainDistance) * scale);
        Logger.d("NavCustomCrossView",
                "mCurStepDistanceRef = " + curStepDistanceRef + ", mCurStepRetainDistance = " + curStepRetainDistance +
                        ", scale = " + scale + ", passHeight = " + passHeight);

        canvas.translate(0f, getHeight() / 2 - passHeight);

        canvas.drawBitmap(drawBitmap, left, top, null);

        canvas.restore();

    }

    /**
     * Draw interval icons
     * 画路口线
     *
     * @param canvas   Canvas
     * @param interval Interval road info
     * @param icon     Icon
     */
    private void drawIntervalIcons(Canvas canvas, IntervalRoadInfo interval, Bitmap icon) {
        // The interval itself must be non-null; a null or empty angle list draws nothing.
        List<IntervalRoadInfo.ANGEL> angles = interval.getAngles();

        if (null == angles) {
            return;
        }

        if (0 == angles.size()) return;

        for (IntervalRoadInfo.ANGEL angel : angles) {
            canvas.save();

            // The icon's box starts markerOffsetX left of centre and is centred vertically, so
            // rotating about the centre swings it around the centre point.
            float left = getMeasuredWidth() / 2 - markerOffsetX;
            float top = getMeasuredHeight() / 2 - icon.getHeight() / 2;

            // Ordinal 0 needs no rotation; ordinal 2 turns by -60 degrees.
            if (angel.ordinal() > 0) {
                canvas.rotate(-angel.ordinal() * 30, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            }

            canvas.drawBitmap(icon, left, top, null);

            canvas.restore();
        }
    }

    /**
     * Draw interval icons at 90
     * 画路口线90度的小图标
     *
     * @param canvas   Canvas
     * @param interval Interval road info
     * @param icon     Icon
     */
    private void drawIntervalIconsAt90(Canvas canvas, IntervalRoadInfo interval, Bitmap icon) {
        // This outer save is restored on every return path, keeping the save count balanced.
        canvas.save();
        List<IntervalRoadInfo.ANGEL> angles = interval.getAngles();

        if (null == angles) {
            canvas.restore();
            return;
        }

        if (0 == angles.size()) {
            canvas.restore();
            return;
        }
        for (IntervalRoadInfo.ANGEL angel : angles) {
            canvas.save();

            float left = getMeasuredWidth() / 2 - markerOffsetX;
            float top = getMeasuredHeight() / 2 - icon.getHeight() / 2;

            // Adds 90 degrees counter-clockwise to the angle, so ordinal 1 gives -120.
            canvas.rotate(-angel.ordinal() * 30 - 90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

            canvas.drawBitmap(icon, left, top, null);

            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Draw interval icons at 180
     * 画路口线180度的小图标
     *
     * @param canvas   Canvas
     * @param interval Interval road info
     * @param icon     Icon
     */
    private void drawIntervalIconsAt180(Canvas canvas, IntervalRoadInfo interval, Bitmap icon) {
        List<IntervalRoadInfo.ANGEL> angles = interval.getAngles();

        if (null == angles) {
            return;
        }

        if (0 == angles.size()) return;
        for (IntervalRoadInfo.ANGEL angel : angles) {
            canvas.save();

            float left = getMeasuredWidth() / 2 - markerOffsetX;
            float top = getMeasuredHeight() / 2 - icon.getHeight() / 2;


            // Adds 180 degrees, so ordinal 1 gives -210.
            canvas.rotate(-angel.ordinal() * 30 - 180, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

            canvas.drawBitmap(icon, left, top, null);

            // With showMarker set, the marker bitmap is drawn over each icon here too, in addition
            // to the marker pass in onDraw.
            if (showMarker) {
                canvas.drawBitmap(roadMarkerBitmap, left, top, null);
            }

            canvas.restore();
        }
    }

    /**
     * Draw interval icons at 270
     * 画路口线270度的小图标
     *
     * @param canvas   Canvas
     * @param interval Interval road info
     * @param icon     Icon
     */
    private void drawIntervalIconsAt270(Canvas canvas, IntervalRoadInfo interval, Bitmap icon) {

        List<IntervalRoadInfo.ANGEL> angles = interval.getAngles();


        if (null == angles) {
            return;
        }

        if (0 == angles.size()) return;
        for (IntervalRoadInfo.ANGEL angel : angles) {
            canvas.save();

            float left = getMeasuredWidth() / 2 - markerOffsetX;
            float top = getMeasuredHeight() / 2 - icon.getHeight() / 2;


            // Adds 270 degrees, so ordinal 1 gives -300.
            canvas.rotate(-angel.ordinal() * 30 - 270, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

            canvas.drawBitmap(icon, left, top, null);

            if (showMarker) {
                // As in the 180-degree method, the marker is also drawn here over each icon when
                // showMarker is set.
                canvas.drawBitmap(roadMarkerBitmap, left, top, null);
            }

            canvas.restore();
        }

    }

}
