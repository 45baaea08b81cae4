/*
 * Owns the single device camera used for barcode scanning: it opens and configures the camera,
 * starts and stops preview, passes one preview frame or focus result to a caller's Handler per
 * request, and drives the torch. init must run before getInstance returns anything but null.
 * openDriver must succeed before the preview, focus, frame and framing calls do any work. The scan
 * box is computed once in screen pixels, then mapped into preview coordinates so
 * buildLuminanceSource can crop each frame to it. stopPreview clears the handlers held by the
 * frame and focus callbacks.
 */
package com.dorbevan.carrbot.zxing.zxing.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.carrbot.zxing.zxing.decode.PreviewFrameSource;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头管理器
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";

    @SuppressLint("StaticFieldLeak")
    private static CameraManager instance;
    /**
     * The API level is read once when the class loads; 10000 is used if reading it throws
     * NumberFormatException.
     */
    static final int sdkVersion;

    static {
        int sdkInt;
        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (NumberFormatException nfe) {
            // Just to be safe
            sdkInt = 10000;
        }
        sdkVersion = sdkInt;
    }

    /**
     * Creates the instance only on the first call; later calls keep the first Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    private final Context context;
    private final CameraConfigurator configManager;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;
    /**
     * Set on the first open so initFromCameraParameters runs once per manager, while the desired
     * parameters are reapplied on every open.
     */
    private boolean configured;
    private final boolean useOneShotPreviewCallback;
    private final FramePreviewCallback previewCallback;
    private final AutoFocusHandler autoFocusCallback;

    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurator();
        // Always true here, so each frame request delivers a single frame and the caller must
        // request again for the next one.
        useOneShotPreviewCallback = true;
        this.previewCallback = new FramePreviewCallback(configManager, useOneShotPreviewCallback);
        autoFocusCallback = new AutoFocusHandler();
    }

    public void openDriver(SurfaceHolder holder, Activity activity) throws IOException {
        Camera theCamera = camera;
        // Does nothing if a camera is already open; a null from Camera.open becomes an
        // IOException.
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
            theCamera.setPreviewDisplay(holder);
            if (!configured) {
                configured = true;
                configManager.initFromCameraParameters(camera, activity);
            }

            configManager.setDesiredCameraParameters(camera);

            // When the preferences_front_light preference is on, the flashlight is switched on as
            // the camera opens.
            boolean isFrontEnable = PreferenceManager.getDefaultSharedPreferences(context)
                                     .getBoolean("preferences_front_light", false);
            if (isFrontEnable) {
                FlashlightControl.enable();
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // FlashlightControl.disable runs before the camera is released and the field is
            // cleared, so a later openDriver opens a fresh camera.
            FlashlightControl.disable();
            camera.release();
            camera = null;
        }
    }

    /**
     * 开启预览
     */
    public void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            if (!useOneShotPreviewCallback) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Clearing the handlers detaches the last requester; a focus callback that arrives
            // afterwards is only logged by AutoFocusHandler.
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 请求预览帧数据
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless a camera is open and previewing; the handler and message id are stored on
        // the preview callback before it is registered for one frame.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (useOneShotPreviewCallback) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * 请求自动聚焦
     */
    public void requestAutoFocus(Handler handler, int message) {
          // A RuntimeException from camera.autoFocus is logged and swallowed, so a failed focus
          // request never reaches the caller.
          try {
              if (camera != null && previewing) {
                  autoFocusCallback.setHandler(handler, message);
                  camera.autoFocus(autoFocusCallback);
              }
          }catch (RuntimeException  e)
          {
              Logger.e(TAG, "requestAutoFocus Exception", e);

              e.printStackTrace();

          }

    }

    /**
     * 获取framing rect在屏幕上
     */
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        // Computed once and then cached; until then, a closed camera yields null.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            float widthPixels = dm.widthPixels;
            float heightPixels = dm.heightPixels;
            Logger.i(TAG, "widthPixels = " + widthPixels + ", heightPixels = " + heightPixels + ", density = " + density);
            // 高密度屏幕取80%，否则取2/3，宽高限制在240~700之间，最后取正方形
            float scale = density > 2.0 ? 0.8f : 0.6666667f;
            // The scale test is strictly greater, so a density of exactly 2.0 uses 2/3.
            int width = (int) (screenResolution.x * scale);
            Logger.i(TAG, "screenResolution.x ====" + screenResolution.x);
            Logger.i(TAG, "scale width ====" + width);
            if (width < 240) {
                width = 240;
            } else if (width > 700) {
                width = 700;
            }
            int height = (int) (screenResolution.y * scale);
            Logger.i(TAG, "screenResolution.y ====" + screenResolution.y);
            Logger.i(TAG, "scale height ====" + height);
            if (height < 240) {
                height = 240;
            } else if (height > 700) {
                height = 700;
            }
            int fixHeight = Math.min(width, height);
            Log.d(TAG, "width ====" + width + ", height ====" + height + ", fix height ====" + fixHeight);
            // The offsets centre the square. For example, a 1080x1920 screen at density 3 scales
            // to 864 and 1536, both clamp to 700, and the rect becomes (190, 610, 890, 1310).
            int leftOffset = (screenResolution.x - fixHeight) / 2;
            int topOffset = (screenResolution.y - fixHeight) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + fixHeight, topOffset + fixHeight);
            Log.d(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    /**
     * 获取预览在摄像头中的framing rect
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            // The rect is copied so the scaling below leaves the cached screen rect unchanged.
            Rect framingRect = getFramingRect();
            Rect rect = new Rect(framingRect);
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // Horizontal edges scale by camera height over screen width and vertical edges by
            // camera width over screen height, multiplying before the integer division. With a
            // 1280x720 camera and (190, 610, 890, 1310) on 1080x1920, the result is (126, 406,
            // 593, 873).
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 以预览帧的原始数据建立一个裁剪到扫描框的图像源
     *
     * @param data   原始byte[]
     * @param width  byte[]的宽度
     * @param height byte[]的高度
     * @return 可用来解码的图像源
     */
    public PreviewFrameSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        // The two semi-planar YCbCr formats, or a format string of yuv420p, give a source cropped
        // to the preview rect; any other format throws IllegalArgumentException.
        switch (previewFormat) {
            case PixelFormat.YCbCr_420_SP:
            case PixelFormat.YCbCr_422_SP:
                return new PreviewFrameSource(data, width, height, rect.left, rect.top,
                        rect.width(), rect.height());
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PreviewFrameSource(data, width, height, rect.left, rect.top,
                            rect.width(), rect.height());
                }
        }
        throw new IllegalArgumentException("Unsupported picture format: " +
                previewFormat + '/' + previewFormatString);
    }

    /**
     * 开启前置灯
     */
    public void enableTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters mParameters = camera.getParameters();
        if (mParameters == null) {
            return;
        }
        List<String> flashModes = mParameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }

        String flashMode = mParameters.getFlashMode();
        Log.i(TAG, "Flash mode: " + flashMode);
        Log.i(TAG, "Flash modes: " + flashModes);
        // The torch is turned on only when it is supported and not already on, and preview is then
        // started again.
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(mParameters);
                camera.startPreview();
            }
        }
    }

    /**
     * 关闭前置灯
     */
    public void disableTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters mParameters = camera.getParameters();
        if (mParameters == null) {
            return;
        }
        List<String> flashModes = mParameters.getSupportedFlashModes();
        String flashMode = mParameters.getFlashMode();
        if (flashModes == null) {
            return;
        }
        // The flash is switched off only when it is not already off; if OFF is unsupported, the
        // mode is left as it is and an error is logged.
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            //Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(mParameters);
            } else {
                Log.e(TAG, "FLASH_MODE_OFF not supported");
            }
        }
    }

}
