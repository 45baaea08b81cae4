/*
 * Runs a camera QR scan. start stores a static handler and launches the activity. Once the surface
 * exists, startScan opens the camera, starts a decode HandlerThread and requests preview frames
 * one at a time. DecodeHandler decodes each frame off the main thread and either posts the text to
 * mainHandler or asks for another frame. After a decode, waitingForHandler stops new frame
 * requests until the FlashStateCallback answers. onPause and surfaceDestroyed tear down the thread
 * and the camera.
 */
package com.dorbevan.carrbot.zxing.zxing.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.carrbot.zxing.R;
import com.dorbevan.carrbot.zxing.zxing.callback.ActionHandler;
import com.dorbevan.carrbot.zxing.zxing.callback.FlashStateCallback;
import com.dorbevan.carrbot.zxing.zxing.camera.CameraManager;
import com.dorbevan.carrbot.zxing.zxing.view.ViewfinderResultPointCallback;
import com.dorbevan.carrbot.zxing.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the camera and gives its text to the ActionHandler passed to start. The
 * handler answers through FlashStateCallback: onFlashOn when it took the code (the scan closes),
 * onFlashOff when it did not (the torch goes off and scanning goes on). A true return also closes
 * the scan.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final int MSG_FRAME = 1;
    private static final int MSG_FOCUS = 2;
    private static final int MSG_DECODED = 3;

    /**
     * The field is static so start can hand the handler over before the activity exists; a later
     * start replaces it.
     */
    private static ActionHandler actionHandler;

    private ViewfinderView viewfinderView;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean torchOn;
    private boolean waitingForHandler;
    private SurfaceHolder surfaceHolder;

    public static void start(Context context, ActionHandler handler) {
        actionHandler = handler;
        Intent intent = new Intent(context, CaptureActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Runs on the main looper. MSG_FOCUS re-arms autofocus with this handler as its target, which
     * gives a repeating focus cycle. MSG_DECODED carries the decoded text from the decode thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FOCUS) {
                CameraManager.getInstance().requestAutoFocus(this, MSG_FOCUS);
            } else if (msg.what == MSG_DECODED) {
                onDecoded((String) msg.obj);
            }
        }
    };

    private final FlashStateCallback flashStateCallback = new FlashStateCallback() {
        @Override
        public void onFlashOn() {
            // The handler took the code, so the scan closes; runOnUiThread lets this be called
            // from any thread.
            runOnUiThread(CaptureActivity.this::finish);
        }

        @Override
        public void onFlashOff() {
            // waitingForHandler must be cleared before requestFrame, because requestFrame does
            // nothing while it is true and scanning would stay stopped.
            runOnUiThread(() -> {
                setTorch(false);
                waitingForHandler = false;
                requestFrame();
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // CameraManager must be initialised here, before startScan calls getInstance.
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.viewfinder_view);
        // Tapping the viewfinder image toggles the torch.
        viewfinderView.setOnClickImageListener(() -> setTorch(!torchOn));
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface is not ready yet, so surfaceCreated starts the scan; on
        // later resumes a kept holder lets the scan restart here.
        if (surfaceHolder != null) {
            startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startScan();
    }

    private void startScan() {
        // If the camera cannot be opened, the activity closes before any decode thread is started.
        try {
            CameraManager.getInstance().openDriver(surfaceHolder, this);
        } catch (Exception e) {
            Logger.e("CaptureActivity", "open camera failed", e);
            finish();
            return;
        }
        decodeThread = new HandlerThread("CaptureDecode");
        decodeThread.start();
        // decodeHandler must exist before requestFrame, which does nothing while it is null.
        decodeHandler = new DecodeHandler(decodeThread.getLooper());
        CameraManager.getInstance().startPreview();
        CameraManager.getInstance().requestAutoFocus(mainHandler, MSG_FOCUS);
        requestFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        stopScan();
    }

    /**
     * The decode thread is quit and joined before the camera is closed, so no decode is still
     * running during teardown. Removing mainHandler messages drops pending focus and decoded
     * messages, so they cannot act afterwards.
     */
    private void stopScan() {
        if (decodeThread != null) {
            decodeThread.quit();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
            decodeHandler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        CameraManager manager = CameraManager.getInstance();
        if (manager != null) {
            manager.stopPreview();
            manager.closeDriver();
        }
    }

    private void requestFrame() {
        // No frame is requested while scanning is stopped or while a decoded code is waiting for
        // the handler's answer.
        if (decodeHandler != null && !waitingForHandler) {
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_FRAME);
        }
    }

    private void setTorch(boolean on) {
        torchOn = on;
        if (on) {
            CameraManager.getInstance().enableTorch();
            viewfinderView.flashOn();
        } else {
            CameraManager.getInstance().disableTorch();
            viewfinderView.flashOff();
        }
    }

    private void onDecoded(String text) {
        Logger.i("CaptureActivity", "decoded: " + text);
        // The flag is set before the handler is called, so no new frame is requested while it
        // decides. With no handler, the scan closes after the first code.
        waitingForHandler = true;
        if (actionHandler == null || actionHandler.handle(this, text, flashStateCallback)) {
            finish();
        }
    }

    /**
     * Decodes one frame on the decode thread; no code found asks for the next frame.
     */
    private class DecodeHandler extends Handler {
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper) {
            super(looper);
            // Only QR codes are tried, and points found during decoding are passed to the
            // viewfinder to draw.
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_FRAME) {
                return;
            }
            Result result = null;
            try {
                // arg1 and arg2 carry the frame width and height. A crop that does not fit throws
                // IllegalArgumentException, which is treated like a frame without a code.
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                        CameraManager.getInstance().buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2)));
                result = reader.decodeWithState(bitmap);
            } catch (ReaderException | IllegalArgumentException e) {
                // no code in this frame
            } finally {
                // reset clears the reader's state between frames, because decodeWithState keeps
                // state from the previous call.
                reader.reset();
            }
            if (result != null) {
                mainHandler.obtainMessage(MSG_DECODED, result.getText()).sendToTarget();
            } else {
                // The next frame is requested through the main thread, where waitingForHandler and
                // decodeHandler are read.
                mainHandler.post(CaptureActivity.this::requestFrame);
            }
        }
    }
}
