/*
 * Draws the scanning overlay on top of the camera preview. It uses the framing rectangle from
 * CameraManager to draw a mask around it, corner marks, a scan line that moves down and wraps to
 * the top, a hint text, and a flash icon with its label; when a result bitmap is set, that bitmap
 * replaces the animation. While no result is set, each onDraw moves the scan line forward and
 * schedules a redraw of the frame area after ANIMATION_DELAY ms, so the animation keeps itself
 * going. onDraw also records the flash hit area in the spec fields, which onTouchEvent tests
 * before calling the OnClickImageListener. flashOn and flashOff swap the icon, label and text
 * colour, then request a redraw.
 */
package com.dorbevan.carrbot.zxing.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.carrbot.zxing.R;
import com.dorbevan.carrbot.zxing.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 *
 *
 * 页面中部鹏转的画布; 可以在指定位置画一个Bitmap
 *
 */
public final class ViewfinderView extends View {

    /**
     * 扫描线移动耗时
     */
    private static final long ANIMATION_DELAY = 10L;

    /**
     * 扫描线透明度
     */
    private static final int[] scannerAlphas = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * Shared by the mask, the frame, the corners, the scan line and the hint text; each step sets
     * the colour and style it needs before drawing.
     */
    private final Paint paint;

    /**
     * When non-null, onDraw draws this bitmap scaled into the frame in place of the animation and
     * posts no further delayed redraw.
     */
    private Bitmap resultBitmap;

    /**
     *
     * 边框区域之外的蒙层
     */
    private final int maskColor;

    private final int resultColor;

    /**
     * Candidate points from the decoder; each addition locks on this set, because HashSet does not
     * synchronize itself.
     */
    private volatile Collection<ResultPoint> possibleResultPoints;

    /**
     * 扫描线Y坐标
     */
    private int scanLineY;

    /**
     * 中间寻像区域的底部
     */
    private int frameBottom;

    /**
     * 闪光灯关闭图标
     */
    private Bitmap flashOffIcon;

    private Bitmap flashOnIcon;

    /**
     * 闪光灯图标
     */
    private Bitmap flashIcon;

    /**
     * 扫描线图片
     */
    private Bitmap scanLineBitmap;

    /**
     * Starts at the value flashOff restores, which matches the initial off icon and off label.
     */
    private int flashTextColor = -1;

    /**
     * 闪光灯图标高度
     */
    private int flashBottomMargin = 96;

    /**
     * 闪光灯区域宽度
     */
    private int flashBoxWidth = 96;

    /**
     * 闪光灯提示文字
     */
    private String flashLabel;
    /**
     * Hit area for the flash control, rewritten on each onDraw that has a frame; all four stay
     * zero until that first draw.
     */
    private int specLeft;
    private int specRight;
    private int specBottom;
    private int specTop;

    /**
     * Makes scanLineY take the frame top only once, so later draws continue the animation instead
     * of restarting it.
     */
    private boolean frameInitialized;
    /**
     * Arm length of each corner mark, which is 15 dp in pixels; for example, density 3 gives 45
     * px.
     */
    private int cornerLength;
    /**
     * Static, so every instance uses the density of the view constructed most recently.
     */
    private static float density;

    WindowManager window;

    private final int white;
    private int centerX_;
    private int centerY_;
    /**
     * Read once in the constructor; the flash icon is centred on half of screenWidth, not on
     * getWidth().
     */
    int screenWidth;
    int screenHeight;

    /**
     * 唯一构造函数
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);


        window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = window.getDefaultDisplay().getWidth();
        screenHeight = window.getDefaultDisplay().getHeight();
        centerX_ = screenWidth / 2;
        centerY_ = screenHeight / 2;

        this.flashOnIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_more_flashlight_on);
        this.flashOffIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_more_flashlight_off);
        // The view starts in the off state, matching the initial label and text colour.
        this.flashIcon = flashOffIcon;
        this.scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fle);
        this.flashLabel = "轻点照亮";


        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        white = 0xFFFFFF;

        // 停留点状态
        possibleResultPoints = new HashSet<ResultPoint>(5);

        // 确定屏幕密度，用以适配不同大小的屏幕
        density = context.getResources().getDisplayMetrics().density;

        // 相机框四个转折角的长度
        cornerLength = (int)(15 * density);
    }



    private OnClickImageListener clickListener;
    /**
     * Only one listener is kept, and a later call replaces it; null turns off the tap action,
     * because onTouchEvent checks for null.
     */
    public void setOnClickImageListener(OnClickImageListener listener){
        clickListener = listener;
    }
    public interface OnClickImageListener{
        public void onClick();
    }

    /**
     * Uses postInvalidate, so it can be called from a thread other than the UI thread; the change
     * appears on the next onDraw.
     */
    public void flashOff(){
        Logger.log("ViewfinderView", "flashOff: ");
        flashLabel = "轻点照亮";
        flashIcon = flashOffIcon;
        flashTextColor = -1;
        postInvalidate();
    }
    /**
     * Same steps as flashOff, but with the on icon, the on label and another fixed text colour.
     */
    public void flashOn(){
        Logger.log("ViewfinderView", "flashOn: ");
        flashLabel = "轻点关闭";
        flashIcon = flashOnIcon;
        flashTextColor = -16393814;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // 确定寻像的位置
        Rect frame = CameraManager.getInstance().getFramingRect();
        // Without a framing rect nothing is drawn and no redraw is scheduled; drawing resumes only
        // when something else invalidates the view.
        if (frame == null) {
            return;
        }

        // 扫描线起始位为寻像边框的顶部
        if (!frameInitialized) {
            frameInitialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        // 寻像边框之外的区域，填充nice白色
        paint.setColor(Color.WHITE);

        // 确定画布大小
        int width = getWidth();
        int height = getHeight();

        // 首选画一个底图
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The mask is four bands around the frame. The right band and the bottom band start one
        // pixel past frame.right and frame.bottom, so those edges of the frame stay uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            // The bitmap is scaled to fill the frame. The else branch is skipped, so the scan line
            // stops and no delayed redraw is posted.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // 画图框
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(0xFF0DD0A5);
            canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, paint);
            paint.setStyle(Paint.Style.FILL);

            // 画出四个转弯线
            paint.setStrokeWidth(6);
            paint.setColor(0xFF0DD0A5);

            // 左上角
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 7,
                    paint);// 头部横线
            // Each corner is two filled bars, 7 px thick and cornerLength long, placed inside the
            // frame starting from the corner point.
            canvas.drawRect(frame.left, frame.top, frame.left + 7, frame.top + cornerLength,
                    paint);// 头部竖线

            // 右上角
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 7,
                    paint);// 头部横线
            canvas.drawRect(frame.right - 7, frame.top, frame.right, frame.top + cornerLength,
                    paint);// 头部竖线

            // 左下角
            canvas.drawRect(frame.left, frame.bottom - 7, frame.left + cornerLength, frame.bottom,
                    paint);// 头部横线
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 7, frame.bottom,
                    paint);// 头部竖线

            // 右下
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 7, frame.right, frame.bottom,
                    paint);// 头部横线
            canvas.drawRect(frame.right - 7, frame.bottom - cornerLength, frame.right,
                    frame.bottom, paint);// 头部竖线

            // 扫描线的移动效果是通过修改扫描线的Y坐标来实现的；扫描线画完后延迟10ms重新画扫描线和画闪光灯
            scanLineY += 5;
            // The line moves 5 px per draw and jumps back to the top once it reaches the bottom;
            // for a 300 px frame that takes 60 draws, at least 0.6 s at a 10 ms delay.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }


            // 通过画Bitmap的方式画出扫描线
            Rect scanRect = new Rect();
            scanRect.left = frame.left;
            scanRect.right = frame.right;
            scanRect.top = scanLineY;
            scanRect.bottom = scanLineY + 4;
            // The scan line bitmap is stretched to the full frame width and a 4 px height at
            // scanLineY.
            canvas.drawBitmap(scanLineBitmap, null, scanRect, paint);

            // 画提示文字
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            String text = getResources().getString(R.string.scan_text);
            canvas.drawText(text, (width - paint.measureText(text)) / 2, frame.bottom + 40
                    * density, paint);

            // 刷新画布，进行下一次绘制
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }

        // Height of the band at the bottom of the frame that holds the flash label: 25 dp, capped
        // at 80 px. Density 3 gives 75, and density 4 would give 100, which is cut to 80.
        int centerOffset = (int) (25 * density);
        if(centerOffset > 80){
            centerOffset = 80;
        }
        // The band spans the frame width and ends at frame.bottom, so the label and the icon fall
        // inside the area that the delayed invalidate repaints.
        Rect centerRect = new Rect(frame.left, frame.bottom-centerOffset, frame.right, frame.bottom);

        //将该区域设置为无色
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(centerRect, paint);

        //在该区域上绘制文字
        Paint p = new Paint();
        // A separate paint keeps these text settings off the shared field paint; its colour
        // follows the flash state.
        p.setColor(flashTextColor);
        p.setTextSize(14 * density);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
        p.setAntiAlias(true);
        Paint.FontMetrics fm = p.getFontMetrics();
        float top1 = fm.top;
        float bottom1 = fm.bottom;
        //计算文字所在矩形，可以使用宽高，top，bottom，descent，ascent
        int baseLineY = (int) (centerRect.centerY() - top1/2 - bottom1/2);//确保文字在该区域的最中间
        // Then the baseline moves up by half of the 14 dp text size, which is 21 px at density 3.
        baseLineY = (int) (baseLineY - 14 * density/2);
        canvas.drawText(flashLabel, centerRect.centerX(), baseLineY, p);
        // 绘制闪光灯
        int i1 = screenWidth/2-flashBoxWidth/2;
        // The icon is a square flashBoxWidth wide. Example with screen width 1080, density 3 and
        // frame bottom 1200: left 492, right 588, top 1200-96-75-21=1008, bottom 1104.
        int i2 = screenWidth/2+flashBoxWidth/2;
        int i3 = (int) (frame.bottom-flashBottomMargin-centerOffset-14 * density/2);
        int i4 = (int) (frame.bottom-centerOffset-14 * density/2);
        // The hit area uses the icon's left, top and right, but runs down to frame.bottom, so a
        // tap on the label under the icon also counts.
        specLeft = i1;
        specTop = i3;
        specRight = i2;
        specBottom = frame.bottom;
        Rect dst = new Rect(i1, i3, i2, i4);
        // A null paint draws the bitmap with default settings, so the text paints have no effect
        // on it.
        canvas.drawBitmap(flashIcon, null, dst, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xPos = event.getX();
        float yPos = event.getY();
        Logger.log("ViewfinderView", "onTouchEvent: x : "+xPos + ",y : "+ yPos);
        // The listener runs for every event inside the area, whatever its action; the event then
        // goes on to View's default handling.
        if (touchesSpecArea(xPos, yPos)&&clickListener != null) {
            clickListener.onClick();
        }
        return super.onTouchEvent(event);
    }

    private boolean touchesSpecArea(float x, float y) {
        Logger.log("ViewfinderView", "touchBitmap() called with: " + "x = [" + x + "], y = [" + y + "], specLeft = ["+specLeft+"], specRight = ["+specRight+"], specTop = ["+specTop+"], specBottom = ["+specBottom+"]");
        // Every bound is inclusive. Before the first draw all bounds are zero, so only the point
        // (0, 0) matches.
        if(x>=specLeft && x<= specRight && y <= specBottom && y >= specTop){
            return true;
        }
        return false;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }



    /**
     * Uses invalidate, so call it on the UI thread; the next onDraw brings back the mask colour
     * and restarts the animation from the saved scanLineY.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public void setResultBitmap(Bitmap barcode) {
        // Uses invalidate, not postInvalidate, so call it on the UI thread.
        this.resultBitmap = barcode;
        invalidate();
    }

    /**
     * 在扫描区域画停留点
     * @param point
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Locks on the set itself, so any code that reads the set must hold the same lock.
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
    }

}
