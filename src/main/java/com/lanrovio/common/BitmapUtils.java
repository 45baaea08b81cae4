/*
 * Renders views into bitmaps, fits bitmaps into a target size, crops them with bounds checks, and
 * encodes them as JPEG. loadMiniBitmapFromView chains view rendering with scaling, and toJpegBytes
 * produces the bytes that PeriodicCaptureTask passes to its sink.
 */
package com.lanrovio.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Returns null for a null bitmap or when compression throws; quality 100 keeps the most detail
     * at the cost of larger output.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        byte[] result = null;
        if (bitmap != null) {
            ByteArrayOutputStream stream = null;
            try {
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                result = stream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    /**
     * 获取view的缩略图
     */
    @SuppressWarnings("unused")
    public static Bitmap loadMiniBitmapFromView(View view, int width, int height) {
        try {
            Bitmap targetBitmap;
            // A view with no width has not been laid out, so it is measured and laid out through
            // the drawing-cache path; otherwise it is drawn at its current size.
            if (view.getWidth() <= 0) {
                targetBitmap = captureDrawingCache(view);
            } else {
                targetBitmap = drawViewToBitmap(view);
            }
            return scaleBitmap(targetBitmap, width, height);
        } catch (Exception e) {
            // Any failure, such as a zero height that createBitmap rejects, is logged and turned
            // into a null result.
            AppLogger.info("BmpUtils", "loadMiniBitmapFromView " + e.getMessage(), e);
            return null;
        }
    }

    public static Bitmap drawViewToBitmap(View view) {
        // The bitmap takes the view's current size, so both dimensions must be positive or
        // createBitmap throws.
        Bitmap src = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        view.draw(canvas);
        return src;
    }

    public static Bitmap captureDrawingCache(View view) {
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view report its natural size, which then becomes its layout
        // bounds for the cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);

        // The cache is copied before it is disabled, so the returned bitmap does not depend on the
        // view's cache.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    public static Bitmap scaleBitmap(Bitmap src, int destW, int destH) {
        if (src != null) {
            int srcW = src.getWidth();
            int srcH = src.getHeight();


            // The input is returned as is only when it already has the target size and the
            // ARGB_8888 config; a config mismatch alone still forces a redraw.
            if (srcH != destH || srcW != destW || src.getConfig() != Bitmap.Config.ARGB_8888) {
                Matrix matrix = new Matrix();
                float scale1 = destW * 1.0f / srcW;
                float scale2 = destH * 1.0f / srcH;
                // The smaller ratio makes the whole image fit. For example, 200x100 into 100x100
                // gives ratios 0.5 and 1.0, so the scale is 0.5 and the image becomes 100x50;
                // translateY is (100 - 50) / 2 = 25, which centres it with 25-pixel bands above
                // and below.
                float scale = scale1 <= scale2 ? scale1 : scale2;
                matrix.postScale(scale, scale, 0, 0);
                float translateX = (destW - srcW * scale) / 2;
                float translateY = (destH - srcH * scale) / 2;
                matrix.postTranslate(translateX, translateY);


                Bitmap result = Bitmap.createBitmap(destW, destH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                //放缩后，其他区域补为透明区域
                canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(src, matrix, null);
                return result;
            }
        }
        return src;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int topX, int topY, int destW, int destH) {
        Bitmap dstBmp = null;

        // A null or recycled bitmap yields null; every other failed check hands back the input
        // itself, so the caller can receive its own bitmap uncropped.
        if (bitmap != null && !bitmap.isRecycled()) {
            int srcW = bitmap.getWidth();
            int srcH = bitmap.getHeight();

            if (topX <= srcW && topY <= srcH && topX >= 0 && topY >= 0) { // 首先保证x, y坐标值合法
                // 检测要裁剪的目标bitmap的范围是否合法
                if (topX + destW <= srcW && topY + destH <= srcH) {
                    // 如果合法
                    dstBmp = Bitmap.createBitmap(bitmap, topX, topY, destW, destH);
                } else {
                    AppLogger.warn("BmpUtils", "cropBmp with: srcW = " + srcW + ", srcH = " + srcH + "\n topX = " + topX + ", topY = " + topY + ", destW = " + destW + ", destH = "
                            + destH + "\n topX + destW > srcW || topY + destH > srcH");
                    // The rectangle runs past the right or bottom edge, so the call is logged and
                    // no crop is made.
                    dstBmp = bitmap;
                }
            } else {
                AppLogger.warn("BmpUtils", "cropBmp with: srcW = " + srcW + ", srcH = " + srcH + "\n topX = " + topX + ", topY = " + topY + ", destW = " + destW + ", destH = " + destH
                        + "\n topX>srcH || topY>srcH");
                // The origin lies outside the bitmap, so the call is logged and no crop is made.
                dstBmp = bitmap;
            }
            return dstBmp;
        }

        return null;
    }
}
