/*
 * Mirrors the phone screen into an ImageReader. start opens the system consent screen.
 * onActivityResult turns an approved result into a MediaProjection whose virtual display feeds the
 * reader, and captureScreen turns the latest frame into a Bitmap. init must have set the context
 * before the result arrives, or the result is ignored. release tears down the display, reader and
 * projection, and it also runs before each new capture is set up.
 */
package com.lanrovio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

/**
 * Captures the phone screen through MediaProjection once the user has allowed it.
 */
public class ScreenCapture {
    private static final String TAG = "ScreenCapture";
    private static final int REQUEST_CODE = 0x5c;

    private Context context;
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    /**
     * Only written out by onSaveInstanceState; release resets it to 0.
     */
    private int resultCode;

    ScreenCapture() {
    }

    public static ScreenCapture getInstance() {
        return LoggerHolder.logger;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the user for capture permission; skipped while capturing unless restart is set.
     */
    public void start(Activity activity, boolean restart) {
        if (projection != null && !restart) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || context == null) {
            AppLogger.info(TAG, "capture not allowed: " + resultCode);
            return;
        }
        // Any earlier capture is released first so its display and reader do not keep running.
        release();
        this.resultCode = resultCode;
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The reader covers the full screen in RGBA and holds at most 2 images, so a new frame can
        // arrive while one is being read.
        reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        // AUTO_MIRROR makes the virtual display copy the main screen's content into the reader's
        // surface.
        display = projection.createVirtualDisplay(TAG, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(TAG, resultCode);
    }

    /**
     * The latest screen frame, or null before capture is allowed or when no new frame is ready.
     */
    public synchronized Bitmap captureScreen() {
        if (reader == null) {
            return null;
        }
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return null;
        }
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Rows may be padded. For example, with a width of 1080, a row stride of 4352 and a pixel
        // stride of 4, rowPixels is 1088, so the bitmap is built 1088 pixels wide to match the
        // buffer and cropped back to 1080 next.
        int rowPixels = plane.getRowStride() / plane.getPixelStride();
        Bitmap padded = Bitmap.createBitmap(rowPixels, image.getHeight(), Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(buffer);
        Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
        // Closing returns the buffer to the reader, whose queue holds only 2 images; the pixels
        // have already been copied into the bitmap.
        image.close();
        return bitmap;
    }

    /**
     * Synchronized with captureScreen, so the reader cannot be closed while a frame is being
     * copied.
     */
    public synchronized void release() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        resultCode = 0;
    }
}
