/*
 * Reads the preview format and the supported preview sizes from a Camera and keeps the size
 * closest to the swapped screen resolution. setDesiredCameraParameters then applies that size with
 * a 90-degree display rotation. initFromCameraParameters must run first, since it fills
 * cameraResolution.
 */
package com.dorbevan.carrbot.zxing.zxing.camera;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the preview size closest to the screen and sets the camera up for a portrait scan.
 */
final class CameraConfigurator {

    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    /**
     * The camera's preview is landscape, so the screen size is compared with its sides swapped.
     */
    void initFromCameraParameters(Camera camera, Activity activity) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenResolution = new Point(dm.widthPixels, dm.heightPixels);
        // If the camera reports no sizes, this fallback is used: the screen size with width and
        // height swapped.
        cameraResolution = new Point(screenResolution.y, screenResolution.x);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The distance is the sum of the absolute side differences. For a 1080x1920
                // screen, a 1920x1080 size gives 0 and a 1280x720 size gives 640+360=1000.
                long diff = Math.abs(size.width - screenResolution.y) + Math.abs(size.height - screenResolution.x);
                // Strict less-than keeps the first of several equally close sizes.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    cameraResolution = new Point(size.width, size.height);
                }
            }
        }
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // Only the shown preview is rotated for portrait; the frame bytes stay in camera
        // orientation.
        camera.setDisplayOrientation(90);
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatString() {
        return previewFormatString;
    }
}
