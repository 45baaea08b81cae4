/*
 * Shows an enlarged junction image: setBitMapIntoView runs the source through
 * BitmapUtils.convertBitmap, scales the result to fit the view, keeps it as crossBitmap and hands
 * it to ImageView. When 3D is enabled, onDraw tilts the picture about its bottom centre with a
 * Camera rotation before ImageView draws it. The view owns crossBitmap and recycles the previous
 * one on every new call. camera and matrix are created in setBitMapIntoView, the only place
 * enable3D is set, so the tilted path never meets them null.
 */
package com.dorbevan.ailbs.navi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorbevan.aibase.common.BitmapUtils;

/**
 * 导航界面中使用的放大路口的ImageView
 * 
 */

public class NaviCrossImageView extends ImageView {

    /**
     * Fixed arguments passed unchanged to BitmapUtils.convertBitmap; nothing in this class alters
     * them.
     */
    private final int[] sourceArgs = new int[] { 97, 98 };
    private final int[] targetArgs = new int[] { 97, 98 };
    private final int[] cropArgs = new int[] { 97, 98 };
    private Bitmap crossBitmap = null;

    private boolean enable3D;

    private int pivotX;
    private int pivotY;
    private int tiltAngleX = 30;
    private int tiltAngleY = 0;

    private Camera camera;
    private Matrix matrix;

    public NaviCrossImageView(Context context) {
        this(context, null);
    }

    public NaviCrossImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitMapIntoView(int viewWidth, int viewHeight,
                                  Bitmap sourceBitMap) {
        setBitMapIntoView(viewWidth, viewHeight, sourceBitMap, false);
    }

    /**
     * 根据传入的bitmap和view大小，处理图片并显示
     */
    public void setBitMapIntoView(int viewWidth, int viewHeight,
                                  Bitmap sourceBitMap, boolean enable3D) {
        this.enable3D = enable3D;
        if (crossBitmap != null) {
            crossBitmap.recycle();
            crossBitmap = null;
        }
        Bitmap mBitMap = BitmapUtils.convertBitmap(sourceBitMap,
                sourceArgs, targetArgs, cropArgs, 0, false);

        crossBitmap = createCrossBitmap(mBitMap, viewWidth, viewHeight);
        if (crossBitmap != null) {
            // Bottom centre of the bitmap, so the tilt swings the picture around its bottom edge.
            pivotX = crossBitmap.getWidth() / 2;
            pivotY = crossBitmap.getHeight();
        }
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        if (camera == null) {
            camera = new Camera();
        }
        if (crossBitmap == null || crossBitmap.isRecycled()) {
            setImageBitmap(null);
        } else {
            setImageBitmap(crossBitmap);
        }
        
        // The intermediate bitmap is freed unless it is the caller's source or became the
        // displayed bitmap itself.
        if (mBitMap != null && !mBitMap.isRecycled() && mBitMap != crossBitmap
                && mBitMap != sourceBitMap) {
            mBitMap.recycle();
        }
    }

    private Bitmap createCrossBitmap(Bitmap sourceBitMap, int viewWidth,
                                     int viewHeight) {
        Bitmap resizeBitmap = null;
        if (sourceBitMap == null || sourceBitMap.isRecycled()) {
            resizeBitmap = null;
        } else {
            if (viewWidth > 0 && viewHeight > 0) {
                // Integer math gives four fifths of half the width: a width of 1080 yields 4*540/5
                // = 432, while the height takes the full view height.
                int second = 4 * (viewWidth / 2) / 5;
                resizeBitmap = Bitmap.createScaledBitmap(sourceBitMap,
                        second, viewHeight, true);
            } else {
                // Without a usable view size the converted bitmap is used at its own size.
                resizeBitmap = Bitmap.createBitmap(sourceBitMap);
            }
        }

        return resizeBitmap;
    }

    /**
     * 获取当前的放大路口图片的宽度
     * 
     * @return 0 没有显示放大路口；大于0时，显示的是具体宽度
     */
    public int getCrossImageWidth() {
        // Width of the scaled bitmap, not of the view.
        if (crossBitmap != null) {
            return crossBitmap.getWidth();
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (enable3D) {
            camera.save();
            camera.rotateX(tiltAngleX);
            camera.rotateY(tiltAngleY);
            camera.getMatrix(matrix);
            camera.restore();

            // The pre and post translations move the rotation centre from the origin to the pivot.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);

            // Lifts the canvas to offset the tilt: a height of 400 at 30 degrees gives
            // 400*(1-0.5)/2 = 100 pixels.
            float translate = (float) (this.getHeight() * (1 - Math.sin(tiltAngleX
                    / 180.0f * Math.PI))) / 2;
            canvas.translate(0, -translate);

            canvas.concat(matrix);
        }

        // Drawing is skipped only when crossBitmap exists but is recycled; a null bitmap still
        // lets ImageView draw its empty state.
        if (!(crossBitmap != null && crossBitmap.isRecycled())) {
            super.onDraw(canvas);
        }

    }

}
