/*
 * Shows NaviLine3DRenderer output on an OpenGL ES 3 context, using a translucent surface in front
 * of the window that redraws only on requestRender. init hands the view to DMNavi and starts a
 * thread that waits for the arrows, then advances them at a pace set by mfSpeed. onResume starts a
 * second thread that steps by 1 about every 10 ms. Both loops end once onPause sets mbStop.
 */
package com.dorbevan.mirror.views4lp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.mirror.viewsdm.DataManager;

public class NaviLine3DView extends GLSurfaceView implements LejaProjectManager.IView4Project {
    private static final String TAG = NaviLine3DView.class.getSimpleName();

    private final NaviLine3DRenderer mRenderer = new NaviLine3DRenderer();

    /**
     * Stop flag for both loops, and the monitor their waits use as timed pauses.
     */
    Boolean mbStop = false;

    public NaviLine3DView(Context context) {
        super(context);
        init();
    }

    public NaviLine3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        mbStop = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                while(!mbStop) {
                    synchronized (mbStop) {
                        try {
                            mbStop.wait(10);
                        } catch (InterruptedException ie) {
                        }
                    }
                    // Each pass adds 1 step on top of any steps from the thread started in init.
                    mRenderer.moveOn(1);
                    requestRender();
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mbStop = true;
    }

    private void init() {
        // Set up the EGL context and the Renderer for drawing on the GLSurfaceView
        setEGLContextClientVersion(3);
        // 8 bits each for red, green, blue and alpha, 16-bit depth and no stencil; alpha lets the
        // translucent surface show through.
        super.setEGLConfigChooser(8 , 8, 8, 8, 16, 0);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderOnTop(true);


        setRenderer(mRenderer);

        // Render the view only when there is a change in the drawing data
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        DataManager.getInstance().getDMNavi().init(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait until the arrows have been created
                while(DataManager.getInstance().getDMNavi().mArrow == null) {
                    // This poll runs every 2 s, does not check mbStop, and only ends when mArrow
                    // is set.
                    synchronized (mbStop) {
                        try {
                            mbStop.wait(2000);
                        } catch (InterruptedException ie) {
                        }
                    }
                }

                int nInteerval = 40;
                int nCount = 0;

                DataManager.getInstance().getDMNavi().setSpeed(25);

                while(!mbStop) {
                    synchronized (mbStop) {
                        try {
                            mbStop.wait(nInteerval);
                        } catch (InterruptedException ie) {
                        }
                    }

                    // Above 40, each 40 ms pass moves (int)(mfSpeed*40/1000) steps, e.g. 100 gives
                    // 4 and 41 gives 1. Otherwise it moves one step every 1000/mfSpeed ms, e.g.
                    // the initial 25 gives 40 ms. At 0 or below nothing moves and the last
                    // interval repeats.
                    if(DataManager.getInstance().getDMNavi().mfSpeed > 0) {
                        int nStep;
                        if(DataManager.getInstance().getDMNavi().mfSpeed > 40) {
                            nInteerval = 40;
                            nStep = (int) (DataManager.getInstance().getDMNavi().mfSpeed * nInteerval / 1000);
                        } else {
                            nStep = 1;
                            nInteerval = (int) (1000 / DataManager.getInstance().getDMNavi().mfSpeed);
                        }
                        Log.e(TAG, "run: speed = " + DataManager.getInstance().getDMNavi().mfSpeed + " , nStep = " + nStep + " , mnScale = " + DataManager.getInstance().getDMNavi().mnScale  + " , nInteerval = " + nInteerval );
                        mRenderer.moveOn(nStep);
                        requestRender();
                        nCount ++;
                    }
                }

                // Runs once after the loop ends, so pausing clears the DMNavi data; onResume does
                // not restart this thread.
                DataManager.getInstance().getDMNavi().clear();
            }
        }).start();
    }

    @Override
    public Bitmap getBitmap() {
        // The first call only arms capture and returns null; after that, every drawn frame with
        // arrows refreshes the returned bitmap.
        return mRenderer.getScreenshot();
    }
}
