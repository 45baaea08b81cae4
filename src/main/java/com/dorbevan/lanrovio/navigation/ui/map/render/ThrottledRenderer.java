/*
 * Custom map renderer that can cap the drawing rate. When throttling is on, onDrawFrame blocks
 * until at least 50 ms have passed since the previous frame, which is about 20 fps. After that it
 * records the frame time and calls each listener in its list.
 */
package com.dorbevan.lanrovio.navigation.ui.map.render;

import com.amap.api.maps.CustomRenderer;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ThrottledRenderer implements CustomRenderer {
    /**
     * Volatile so a change made on another thread is seen by the next onDrawFrame.
     */
    private volatile boolean throttleEnabled;
    private long lastFrameTime;
    private Object lock = new Object();

    private CopyOnWriteArrayList<FrameListener> frameListeners = new CopyOnWriteArrayList<>();

    public void setThrottleEnabled(boolean throttleEnabled) {
        this.throttleEnabled = throttleEnabled;
    }

    @Override
    public void OnMapReferencechanged() {

    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int i1) {

    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (throttleEnabled) {
            // The first frame is skipped because no previous time has been recorded yet.
            if (lastFrameTime > 0) {
                int waitTime = (int) (System.currentTimeMillis() - lastFrameTime);
                // For example, 30 ms since the last frame waits 20 ms more, and a gap of 50 ms or
                // longer waits nothing.
                if (waitTime < 50) {
                    waitTime = 50 - waitTime;
                } else {
                    waitTime = 0;
                }
                if (waitTime > 0) {
                    // wait releases the lock and blocks the render thread for at most the
                    // remaining time. An interrupt only ends the wait early.
                    synchronized (lock) {
                        try {
                            lock.wait(waitTime); //控制在FPS=20
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        // Recorded after any wait, so the next gap is measured from the end of this frame's delay.
        lastFrameTime = System.currentTimeMillis();
        // CopyOnWriteArrayList iterates over a snapshot, so listeners can change while this loop
        // runs.
        for (FrameListener listener : frameListeners) {
            if (listener != null) {
                listener.onFrame();
            }
        }
    }
}
