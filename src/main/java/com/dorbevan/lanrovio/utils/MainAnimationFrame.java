/*
 * Plays an animation-list XML resource by first reading each item's drawable id and duration into
 * a list. It then shows the frames one after another on an ImageView through delayed posts on a
 * main-looper Handler. The single shared instance owns that Handler, so starting a new animation
 * or calling stop cancels the pending frame of any earlier one. onStart runs once parsing
 * succeeds, and onComplete runs after the last frame's delay; a parse failure logs and runs
 * neither.
 */
package com.dorbevan.lanrovio.utils;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorbevan.aibase.common.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list drawable frame by frame on an ImageView, loading one frame at a time
 * instead of the whole AnimationDrawable.
 */
public class MainAnimationFrame {
    private static final String TAG = "MainAnimationFrame";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final MainAnimationFrame INSTANCE = new MainAnimationFrame();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainAnimationFrame getInstance() {
        return INSTANCE;
    }

    /**
     * onStart runs before the first frame, onComplete after the last frame's duration.
     */
    public void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                          Runnable onStart, final Runnable onComplete) {
        // Pending frames are cancelled first, so two sequences never drive frames at the same
        // time.
        stop();
        final List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = imageView.getContext().getResources().getXml(resourceId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // Missing attributes read as 0, so an item without a duration moves on to the
                    // next frame with no delay.
                    frames.add(new int[]{parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0),
                            parser.getAttributeIntValue(ANDROID_NS, "duration", 0)});
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Logger.e(TAG, "parse animation " + resourceId + " failed: " + e);
            return;
        } finally {
            parser.close();
        }
        if (onStart != null) {
            onStart.run();
        }
        // An empty list runs onComplete at once, and no frame is set.
        showFrame(frames, 0, imageView, onComplete);
    }

    private void showFrame(final List<int[]> frames, final int index, final ImageView imageView,
                           final Runnable onComplete) {
        if (index >= frames.size()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        // Each step sets one drawable, then schedules the next index after this frame's duration;
        // durations 100 and 200 put onComplete about 300 ms after the first frame.
        imageView.setImageResource(frames.get(index)[0]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(frames, index + 1, imageView, onComplete);
            }
        }, frames.get(index)[1]);
    }

    public void stop() {
        // Passing null removes every callback and message on this Handler, which is private to
        // this class.
        handler.removeCallbacksAndMessages(null);
    }
}
