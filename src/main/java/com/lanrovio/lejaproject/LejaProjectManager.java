package com.lanrovio.lejaproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.lanrovio.api.BmpSource;
import com.lanrovio.callback.DataCallback;
import com.lanrovio.common.AppLogger;
import com.lanrovio.common.BitmapUtils;
import com.lanrovio.common.ScreenCapture;
import com.lanrovio.transport.Transport;

/**
 * The LP SDK's projection API over the shared Transport: typed sends with their replies, and the
 * view whose image is projected to the HUD.
 */
public class LejaProjectManager implements BmpSource {
    private static final String TAG = "LejaProjectManager";
    private static LejaProjectManager instance;

    private Context context;
    private volatile View view4Send;
    private volatile IBitmap4Project bitmap4Out;
    private volatile boolean send;
    private volatile int hudWidth = 480;
    private volatile int hudHeight = 240;

    public interface SendCB {
        void onFinish();

        void onError();

        void onRespose(int nType, byte[] buffer, int nLen);
    }

    public interface INetStatusInterface {
        void onStartofProject();

        void onConnectedByWireless();

        void onConnectedByLine();

        void onStopofLine();

        void onConnectedByAOA();

        void onStopofAOA();

        void onErrorofAOA();

        boolean onOpenAPofWireless();

        void onStopofWireless();

        void onStopofProject();

        void onErrorofWireless();
    }

    /**
     * Gets each screen frame while its view is projected, to draw it into the page.
     */
    public interface IBitmap4Project {
        void onGetBitmap(Bitmap bitmap);
    }

    /**
     * A projected view that renders its own image.
     */
    public interface IView4Project {
        Bitmap getBitmap();
    }

    public static synchronized LejaProjectManager getInstance(Context context) {
        if (instance == null) {
            instance = new LejaProjectManager();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Null until the SDK (the Transport) is initialised.
     */
    public Context getContext() {
        return context != null ? context : Transport.getInstance().getContext();
    }

    public boolean isConnected() {
        return Transport.getInstance().isConnected();
    }

    /**
     * The reply, with its 8-byte header, goes to onRespose and then onFinish.
     */
    public boolean sendDataByType(final int type, byte[] data, int len, int totalLen, final SendCB cb) {
        return Transport.getInstance().sendData(type, data, len, totalLen, cb == null ? null : new DataCallback() {
            @Override
            public void onRead(byte[] reply) {
                cb.onRespose(type, reply, reply.length);
                cb.onFinish();
            }

            @Override
            public void onError(int code, String msg) {
                AppLogger.info(TAG, "send type " + type + " failed: " + code + " " + msg);
                cb.onError();
            }
        });
    }

    public void setView2Project(View view) {
        view4Send = view;
        if (isConnected()) {
            Transport.getInstance().setBmpSource(this);
            Transport.getInstance().startCapture();
        }
    }

    public View getView4Send() {
        return view4Send;
    }

    public void setBitmap(IBitmap4Project bitmap4Out) {
        this.bitmap4Out = bitmap4Out;
    }

    public IBitmap4Project getmIBitmap4Out() {
        return bitmap4Out;
    }

    public void setHudScreen(int width, int height) {
        hudWidth = width;
        hudHeight = height;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public void debugToast(final String msg) {
        AppLogger.info(TAG, msg);
        final Context ctx = getContext();
        if (ctx != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The frame to project: the projected view at the HUD's size, after the screen frame has been
     * handed to the page that shows it.
     */
    @Override
    public Bitmap provide() {
        View view = view4Send;
        if (!send || view == null) {
            return null;
        }
        IBitmap4Project out = bitmap4Out;
        if (out != null) {
            Bitmap screen = ScreenCapture.getInstance().captureScreen();
            if (screen != null) {
                out.onGetBitmap(screen);
            }
        }
        if (view instanceof IView4Project) {
            return ((IView4Project) view).getBitmap();
        }
        return BitmapUtils.loadMiniBitmapFromView(view, hudWidth, hudHeight);
    }
}
